/*
 * Draws and measures text with glyphs cut from one sprite-sheet image. The constructor loads the
 * image and fills a width table for font type 0, 1 or 2; any other type leaves no table. drawText
 * and measureText share the same character-to-glyph mapping, so a width from measureText matches
 * the pen advance in drawText. Drawing clips to one glyph cell at the pen position and draws the
 * whole sheet shifted so that cell's glyph lands inside the clip.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
	
	/**
	 * Sprite sheet with glyphs in fixed-size cells, charColumns per row; the cell size depends on
	 * the font type.
	 */
	private Image font;
	/**
	 * Pixel advance for each glyph index; its length is 50, 44 or 49 depending on the font type.
	 */
	private byte[] charWidth;
	/**
	 * Glyphs per row in the sheet: index % 11 gives the column and index / 11 gives the row.
	 */
	private int charColumns;
	
	public BitmapFont(String NombreImagen, int TipoFont)
	{
		try {
			// The leading slash makes this an absolute resource path. A missing image ends
			// construction with a RuntimeException instead of a checked IOException.
			font = Image.createImage("/" + NombreImagen);
		} catch (IOException e) {
			throw new RuntimeException("U:" + e);
		}
		charColumns = 11; /** Va ser igual para todos los tipos de fuentes */
		/** ANCHOS DE CARACTERES TIPO 0 *************************************************/
		if(TipoFont == 0)
		{
			// Glyph index is the character code minus 48 for '0' to 'O' and minus 70 for 'f' to
			// 'u', as drawText computes it.
			charWidth = new byte[14+36];
			/** CARACTERES NUMERICOS 0-9 */
			charWidth[0] = 8;
			charWidth[1] = 8;
			charWidth[2] = 8;
			charWidth[3] = 8;
			charWidth[4] = 10;
			charWidth[5] = 8;
			charWidth[6] = 11;
			charWidth[7] = 8;
			charWidth[8] = 9;
			charWidth[9] = 9;
			/** CARACTERES ':' A 'O' */
			charWidth[10] = 8;
			charWidth[11] = 9;
			charWidth[12] = 11;
			charWidth[13] = 8;
			charWidth[14] = 8;
			charWidth[15] = 8;
			charWidth[16] = 8;
			charWidth[17] = 8;
			charWidth[18] = 9;
			charWidth[19] = 8;
			charWidth[20] = 11;
			charWidth[21] = 8;
			charWidth[22] = 9;
			charWidth[23] = 8;
			charWidth[24] = 11;
			charWidth[25] = 12;
			charWidth[26] = 8;
			charWidth[27] = 11;
			charWidth[28] = 9;
			charWidth[29] = 8;
			charWidth[30] = 11;
			charWidth[31] = 8;
			/** CARACTERES 'f' A 'u' */
			charWidth[32] = 8;
			charWidth[33] = 8;
			charWidth[34] = 8;
			charWidth[35] = 8;
			charWidth[36] = 8;
			charWidth[37] = 8;
			charWidth[38] = 8;
			charWidth[39] = 8;
			charWidth[40] = 8;
			charWidth[41] = 8;
			charWidth[42] = 5;
			charWidth[43] = 5;
			charWidth[44] = 5;
			charWidth[45] = 5;
			charWidth[46] = 10;
			charWidth[47] = 10;
			charWidth[48] = 5;
			charWidth[49] = 12;
		}
		/** ANCHOS DE CARACTERES TIPO 1 *************************************************/
		else if(TipoFont == 1)
		{
			// Type 1 order is a to z, then the digits, then entries 36 to 43 for character codes
			// 10 to 17.
			charWidth = new byte[10+34];
			/** LETRAS MINUSCULAS a-z */
			charWidth[0] = 8;
			charWidth[1] = 8;
			charWidth[2] = 8;
			charWidth[3] = 9;
			charWidth[4] = 8;
			charWidth[5] = 8;
			charWidth[6] = 9;
			charWidth[7] = 8;
			charWidth[8] = 5;
			charWidth[9] = 8;
			charWidth[10] = 8;
			charWidth[11] = 8;
			charWidth[12] = 10;
			charWidth[13] = 9;
			charWidth[14] = 8;
			charWidth[15] = 8;
			charWidth[16] = 9;
			charWidth[17] = 8;
			charWidth[18] = 8;
			charWidth[19] = 9;
			charWidth[20] = 8;
			charWidth[21] = 8;
			charWidth[22] = 11;
			charWidth[23] = 8;
			charWidth[24] = 8;
			charWidth[25] = 9;
			/** CARACTERES NUMERICOS 0-9 */
			charWidth[26] = 8;
			charWidth[27] = 8;
			charWidth[28] = 8;
			charWidth[29] = 8;
			charWidth[30] = 8;
			charWidth[31] = 8;
			charWidth[32] = 8;
			charWidth[33] = 8;
			charWidth[34] = 8;
			charWidth[35] = 8;
			/** CODIGOS ESPECIALES 10-17 */
			charWidth[36] = 5;
			charWidth[37] = 5;
			charWidth[38] = 5;
			charWidth[39] = 5;
			charWidth[40] = 11;
			charWidth[41] = 9;
			charWidth[42] = 5;
			charWidth[43] = 11;
		}
		/** ANCHOS DE CARACTERES TIPO 2 *************************************************/
		else if(TipoFont == 2)
		{
			// Type 2 uses the same index scheme as type 0, but 'f' to 'v' reaches index 48, and
			// most widths are two pixels narrower.
			charWidth = new byte[11+38];
			/** CARACTERES NUMERICOS 0-9 */
			charWidth[0] = 6;
			charWidth[1] = 6;
			charWidth[2] = 6;
			charWidth[3] = 6;
			charWidth[4] = 8;
			charWidth[5] = 6;
			charWidth[6] = 9;
			charWidth[7] = 6;
			charWidth[8] = 7;
			charWidth[9] = 7;
			/** CARACTERES ':' A 'O' */
			charWidth[10] = 6;
			charWidth[11] = 7;
			charWidth[12] = 9;
			charWidth[13] = 6;
			charWidth[14] = 6;
			charWidth[15] = 6;
			charWidth[16] = 6;
			charWidth[17] = 6;
			charWidth[18] = 7;
			charWidth[19] = 6;
			charWidth[20] = 9;
			charWidth[21] = 6;
			charWidth[22] = 7;
			charWidth[23] = 6;
			charWidth[24] = 9;
			charWidth[25] = 10;
			charWidth[26] = 6;
			charWidth[27] = 9;
			charWidth[28] = 7;
			charWidth[29] = 6;
			charWidth[30] = 9;
			charWidth[31] = 6;
			/** CARACTERES 'f' A 'v' */
			charWidth[32] = 6;
			charWidth[33] = 6;
			charWidth[34] = 6;
			charWidth[35] = 6;
			charWidth[36] = 6;
			charWidth[37] = 6;
			charWidth[38] = 6;
			charWidth[39] = 6;
			charWidth[40] = 6;
			charWidth[41] = 6;
			charWidth[42] = 3;
			charWidth[43] = 3;
			charWidth[44] = 3;
			charWidth[45] = 3;
			charWidth[46] = 3;
			charWidth[47] = 3;
			charWidth[48] = 6;
		}
	}
	
	/** charWidth[41] identifica el tipo de fuente: 8 (tipo 0), 9 (tipo 1) o 6 (tipo 2) */
	public final int drawText(Graphics g, String Texto, int x, int y, boolean centrado)
	{
		// pos_x and pos_y are bytes. The largest offsets reached, 10*11 = 110 across and 4*14 = 56
		// down, still fit, so a larger sheet would need wider types.
		byte c, pos_x = 0, pos_y = 0;
		int ancho_centrado = 0;
		int mitad_ancho = 0;
		
		// First pass: sum the same advances the drawing pass will use, so the text can be centred
		// on x.
		if(centrado)
		{
			for(int i=0; i<Texto.length(); i++)
			{
				boolean caracter_soportado = true;
				// The cast keeps only the low 8 bits, so codes 128 to 255 become negative and fall
				// into the unsupported branch.
				c = (byte) Texto.charAt(i);
				
				if(charWidth[41] == 8)
				{
					/** CARACTERES '0' A 'O' */
					if(c > 47 && c < 80)
					{
						c -= 48;
					}
					/** CARACTERES 'f' A 'u' */
					else if(c > 101 && c < 118)
					{
						c -= 70;
					}
					else
					{
						caracter_soportado = false;
					}
					
					if(caracter_soportado)
					{
						// Type 0 advances one pixel less than the glyph width, so neighbouring
						// glyphs overlap by one pixel.
						ancho_centrado += charWidth[c] - 1;
					}
					else
					{
						ancho_centrado += 8;
					}
				}
				else if(charWidth[41] == 9)
				{
					if(c > 9 && c < 18)
					{
						c = (byte) (c - 10 + 36);
					}
					/** CARACTERES NUMERICOS 0-9 */
					else if(c > 47 && c < 58)
					{
						c = (byte) (c - 48 + 26);
					}
					/** LETRAS ALFABETICAS MINUSCULAS A-Z */
					else if(c > 96 && c < 123)
					{
						c -= 97;
					}
					else
					{
						caracter_soportado = false;
					}
					
					if(caracter_soportado)
					{
						ancho_centrado += charWidth[c];
					}
					else if(c != 0)
					{
						ancho_centrado += 8;
					}
				}
				/**Tipo 3*/
				else if(charWidth[41] == 6)
				{
					if(c > 47 && c < 80)
					{
						c -= 48;
					}
					else if(c > 101 && c < 119)
					{
						c -= 70;
					}
					else
					{
						caracter_soportado = false;
					}
					
					if(caracter_soportado)
					{
						ancho_centrado += charWidth[c];
					}
					else
					{
						ancho_centrado += 6;
					}
				}
			}
			
			// Returns half the width when centrado is true and 0 otherwise. Example, type 2 with
			// "10": widths 6 and 6 give 12, so x moves left by 6 and 6 is returned.
			mitad_ancho = ancho_centrado/2;
			x -= ancho_centrado/2;
			ancho_centrado = 0;
		}
		
		for(int i=0; i<Texto.length(); i++)
		{
			boolean caracter_soportado = true;
			c = (byte) Texto.charAt(i);
			
			/** Tipo 1 */
			if(charWidth[41] == 8)
			{
				/** CARACTERES '0' A 'O' */
				if(c > 47 && c < 80)
				{
					c = (byte) (c - 48);
					// Example: 'A' is 65, so index 17 sits in column 6 and row 1. The sheet is
					// drawn 66 pixels left and 14 up, so that glyph fills the 11 by 14 clip.
					pos_x = (byte) (c%charColumns);
					pos_x = (byte) (pos_x * 11);
					pos_y = (byte) (c/charColumns);
					pos_y = (byte) (pos_y * 14);
				}
				/** CARACTERES 'f' A 'u' */
				else if(c > 101 && c < 118)
				{
					c -= 70;
					pos_x = (byte) (c%charColumns);
					pos_x = (byte) (pos_x * 11);
					pos_y = (byte) (c/charColumns);
					pos_y = (byte) (pos_y * 14);
				}
				else
				{
					caracter_soportado = false;
				}
				
				if(caracter_soportado)
				{
					g.setClip(x + ancho_centrado, y, 11, 14);
					// 0x14 is Graphics.TOP | Graphics.LEFT, so the image's top-left corner goes to
					// the given point.
					g.drawImage(font, x + ancho_centrado - pos_x, y - pos_y, 0x00000014);
					ancho_centrado += charWidth[c] - 1;
				}
				else
				{
					ancho_centrado += 8;
				}
			}
			/** Tipo 2 */
			else if(charWidth[41] == 9)
			{
				if(c > 9 && c < 18)
				{
					// Codes 10 to 17 are taken as special glyphs at indices 36 to 43.
					c = (byte) (c - 10 + 36);
					pos_x = (byte) (c%charColumns);
					pos_x = (byte) (pos_x * 10);
					pos_y = (byte) (c/charColumns);
					pos_y = (byte) (pos_y * 14);
				}
				/** CARACTERES NUMERICOS 0-9 */
				else if(c > 47 && c < 58)
				{
					c = (byte) (c - 48 + 26);
					pos_x = (byte) (c%charColumns);
					// Digit offsets step 8 across and 9 down instead of 10 by 14. Index 26, for
					// '0', lands 32 pixels across and 18 down.
					pos_x = (byte) (pos_x * 8);
					pos_y = (byte) (c/charColumns);
					pos_y = (byte) (pos_y * 9);
				}
				else if(c > 96 && c < 123) /** Minusculas */
				{
					c -= 97;
					pos_x = (byte) (c%charColumns);
					pos_x = (byte) (pos_x * 10);
					pos_y = (byte) (c/charColumns);
					pos_y = (byte) (pos_y * 14);
				}
				else
				{
					caracter_soportado = false;
				}
				
				if(caracter_soportado)
				{
					g.setClip(x + ancho_centrado, y, 10, 14);
					g.drawImage(font, x + ancho_centrado - pos_x, y - pos_y, 0x00000014);
					ancho_centrado += charWidth[c];
				}
				else if(c != 0){
					ancho_centrado += 8;
				}
			}
			/**Tipo 3*/
			else if(charWidth[41] == 6)
			{
				if(c > 47 && c < 80){
					c -= 48;
					pos_x = (byte) (c%charColumns);
					// Type 2 cells are 9 by 12. 'v' (118) maps to index 48 in column 4 and row 4,
					// which gives offsets of 36 and 48.
					pos_x = (byte) (pos_x * 9);
					pos_y = (byte) (c/charColumns);
					pos_y = (byte) (pos_y * 12);
				}
				else if(c > 101 && c < 119){
					c -= 70;
					pos_x = (byte) (c%charColumns);
					pos_x = (byte) (pos_x * 9);
					pos_y = (byte) (c/charColumns);
					pos_y = (byte) (pos_y * 12);
				}
				else
				{
					caracter_soportado = false;
				}
				
				if(caracter_soportado)
				{ 
					g.setClip(x + ancho_centrado, y, 9, 12);
					g.drawImage(font, x + ancho_centrado - pos_x, y - pos_y, 0x00000014);
					ancho_centrado += charWidth[c];
				}
				else
				{
					ancho_centrado += 6;
				}
			}
		}
		
		// Leaves the clip set to a fixed 240 by 320 area, not the caller's earlier clip.
		g.setClip(0, 0, 240, 320);
		
		return mitad_ancho;
	}
	
	/**
	 * Returns the pen offset after the first beginIndex characters, using drawText's advances, so
	 * x + measureText(s, i) is where character i starts in an uncentred drawText. beginIndex must
	 * not exceed the string length.
	 */
	public final int measureText(String Texto, int beginIndex)
	{
		byte c;
		int ancho_text = 0;
		
		for(int i=0; i<beginIndex; i++)
		{
			boolean caracter_soportado = true;
			c = (byte) Texto.charAt(i);
			
			/** Tipo 1 */
			if(charWidth[41] == 8)
			{
				/** CARACTERES '0' A 'O' */
				if(c > 47 && c < 80)
				{
					c = (byte) (c - 48);
				}
				/** CARACTERES 'f' A 'u' */
				else if(c > 101 && c < 118)
				{
					c -= 70;
				}
				else
				{
					caracter_soportado = false;
				}
				
				if(caracter_soportado)
				{
					// Same minus-one advance as drawText, so offsets agree with what is drawn.
					ancho_text += charWidth[c] - 1;
				}
				else
				{
					ancho_text += 8;
				}
			}
			/** Tipo 2 */
			else if(charWidth[41] == 9)
			{
				if(c > 9 && c < 18)
				{
					c = (byte) (c - 10 + 36);
				}
				/** CARACTERES NUMERICOS 0-9 */
				else if(c > 47 && c < 58)
				{
					c = (byte) (c - 48 + 26);
				}
				else if(c > 96 && c < 123) /** Minusculas */
				{
					c -= 97;
				}
				else
				{
					caracter_soportado = false;
				}
				
				if(caracter_soportado)
				{
					ancho_text += charWidth[c];
				}
				else if(c != 0)
				{
					ancho_text += 8;
				}
			}
			/**Tipo 3*/
			else if(charWidth[41] == 6)
			{
				if(c > 47 && c < 80)
				{
					c -= 48;
				}
				else if(c > 101 && c < 119)
				{
					c -= 70;
				}
				else
				{
					caracter_soportado = false;
				}
				
				if(caracter_soportado)
				{
					ancho_text += charWidth[c];
				}
				else
				{
					ancho_text += 6;
				}
			}
		}
		
		return ancho_text;
	}
}
