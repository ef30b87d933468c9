/*
 * Persists settings and the score table in one RMS record store through fixed-size byte buffers.
 * load must run first, because it opens the store that save and saveRanking write to. It either
 * reads each record into its buffer or, when the store is missing, fills defaults and creates the
 * records. The getters decode only the buffers, never the store, so they reflect the last load or
 * save. Every RecordStoreException is caught and ignored, leaving the affected buffer or record as
 * it was.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Keeps level, grid, options, first rank, and 11 scores with names in the record store HighwayRData.
 * Record ids are fixed: 1 config, 2 options, 3 first rank, 4 scores, 5 to 15 names.
 */
public final class HighwayStore {

	private RecordStore RS;
	/**
	 * Sizes: config 10 bytes, options 2, first rank 2, rankings 33 (3 bytes for each of 11
	 * scores); names holds 11 rows of 8 bytes.
	 */
	private byte[] config_data, options_data, first_rank_data, rankings;
	private byte[][] names;
	
	public HighwayStore()
	{
		RS = null;
		
		config_data = new byte[10];
		options_data = new byte[2];
		first_rank_data = new byte[2];
		rankings = new byte[33];
		names = new byte[11][8];
	}
	
	public final void load()
	{
		boolean store_exists;
		
		store_exists = true;
		try {
			// With false, a missing store raises RecordStoreNotFoundException, which selects the
			// default path.
			RS = RecordStore.openRecordStore("HighwayRData", false);
		} catch (RecordStoreNotFoundException e) {
			store_exists = false;
		} catch (RecordStoreException e) {
		}
		
		if(store_exists)
		{
			try {
				// Each read is separate, so one failed read leaves only that buffer at its earlier
				// contents.
				RS.getRecord(1, config_data, 0);
			} catch (RecordStoreException e) {
			}
			
			try {
				RS.getRecord(2, options_data, 0);
			} catch (RecordStoreException e) {
			}
			
			try {
				RS.getRecord(3, first_rank_data, 0);
			} catch (RecordStoreException e) {
			}
			
			try {
				RS.getRecord(4, rankings, 0);
			} catch (RecordStoreException e) {
			}
		
			for(int i=0; i<11; i++)
			{
				try {
					RS.getRecord(5+i, names[i], 0);
				} catch (RecordStoreException e) {
				}
			}
		}
		else
		{
		/** ESPRIME CONFIGURACION ****************************************************/
			for(int i=0; i<10; i++)
			{
				// Arrays start zeroed, so these loops repeat zeros already there, and every byte
				// they skip is zero too. The real defaults are arrow controls on and volume 4.
				config_data[i] = 0;
			}
		
		/** ESPRIME OPCIONES *********************************************************/
			options_data[0] = 1;
			options_data[1] = 4;
		
		/** ESPRIME PRIMER PUESTO ****************************************************/
			first_rank_data[0] = 0;
			// The default first rank bytes 0 and 1 decode to 1 in getFirstRank.
			first_rank_data[1] = 1;
		
		/** ESPRIME RANKINGS *********************************************************/
			for(int i=0; i<24; i++)
			{
				rankings[i] = 0;
			}
		
		/** ESPRIME NOMBRES **********************************************************/
			for(int i=0; i<8; i++)
			{
				for(int j=0; j<6; j++)
				{
					names[i][j] = 0;
				}
			}
			
			try {
				// Reopened with create set to true; the new store starts empty.
				RS = RecordStore.openRecordStore("HighwayRData", true);
			} catch (RecordStoreException e1) {
			}
			
		/** GUARDA CONFIGURACION *****************************************************/
			try {
				// A new store's first record id is 1 and each add takes the next id, so this order
				// produces ids 1 to 15, as the getRecord calls expect.
				RS.addRecord(config_data, 0, config_data.length);
			} catch (RecordStoreException e) {
			}
			
		/** GUARDA OPCIONES **********************************************************/
			try {
				RS.addRecord(options_data, 0, options_data.length);
			} catch (RecordStoreException e) {
			}
			
		/** GUARDA PRIMER PUESTO *****************************************************/
			try {
				RS.addRecord(first_rank_data, 0, first_rank_data.length);
			} catch (RecordStoreException e) {
			}
			
		/** GUARDA RANKINGS **********************************************************/
			try {
				RS.addRecord(rankings, 0, rankings.length);
			} catch (RecordStoreException e) {
			}
			
		/** GUARDA NOMBRES ***********************************************************/
		
			for(int i=0; i<11; i++)
			{
				try {
					RS.addRecord(names[i], 0, names[i].length);
				} catch (RecordStoreException e) {
				}
			}
		}
	}
	
	/**
	 * Config layout: byte 0 is level, and bytes 1 to 9 hold the 3 by 3 grid row by row, so
	 * grid[2][1] goes to byte 8.
	 */
	public final void save(byte level, byte grid[][], boolean arrowControls, byte volume)
	{
		// Config and options are rewritten in place; the ranking records are untouched.
		config_data[0] = level;
		for(int i=0; i<3; i++)
		{
			for(int j=0; j<3; j++)
			{
				config_data[(i*3+j)+1] = grid[i][j];
			}
		}
		
		if(!arrowControls)
		{
			// Stored as 0 or 1.
			options_data[0] = 0;
		}
		else
		{
			options_data[0] = 1;
		}
		
		options_data[1] = volume;
		
		try {
			RS.setRecord(1, config_data, 0, config_data.length);
		} catch (RecordStoreException e) {
		}
		
		try {
			RS.setRecord(2, options_data, 0, options_data.length);
		} catch (RecordStoreException e) {
		}
	}
	
	/**
	 * The first rank is kept as two bytes, high first, with range 0 to 65535; 1000 stores 3 and 232.
	 */
	public final void saveRanking(int firstRank, int s[], String n[])
	{
		/** PRIMER PUESTO *******************************************************************/
		first_rank_data[0] = (byte) (firstRank/256);
		// Values above 127 wrap to negative bytes; getFirstRank adds 256 back.
		first_rank_data[1] = (byte) (firstRank%256);
		
		try {
			RS.setRecord(3, first_rank_data, 0, first_rank_data.length);
		} catch (RecordStoreException e) {
		}
		
		/** SCORES ***************************************************************************/
		for(int i=0; i<11; i++)
		{
			// Each score takes 3 bytes, high first, for a range of 0 to 16777215; 70000 stores 1,
			// 17, 112. s and n need at least 11 entries.
			rankings[i*3] = (byte) (s[i]/65536);
			rankings[i*3+1] = (byte) ((s[i]%65536)/256);
			rankings[i*3+2] = (byte) ((s[i]%65536)%256);
		}
		
		try {
			RS.setRecord(4, rankings, 0, rankings.length);
		} catch (RecordStoreException e) {
		}
		
		/** NOMBRES ***************************************************************************/
		for(int i=0; i<11; i++)
		{
			for(int j=0; j<8; j++)
			{
				// Names longer than 8 characters are cut and shorter ones are padded with zero
				// bytes; only the low 8 bits of each char are kept.
				if(j>=n[i].length())
				{
					names[i][j] = 0;
				}
				else
				{
					names[i][j] = (byte) n[i].charAt(j);
				}
			}
			
			try {
				RS.setRecord(5+i, names[i], 0, names[i].length);
			} catch (RecordStoreException e) {
			}
		}
	}
	
	public final byte getLevel()
	{
		return config_data[0];
	}
	
	public final byte[][] getGrid()
	{
		// Returns a fresh array, so changing it does not touch the stored buffer until save.
		byte g[][] = new byte[3][3];
		
		for(int i=0; i<3; i++)
		{
			for(int j=0; j<3; j++)
			{
				g[i][j] = config_data[(i*3+j)+1];
			}
		}
		
		return g;
	}
	
	public final boolean hasArrowControls()
	{
		// Any nonzero byte counts as arrow controls.
		if(options_data[0] == 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public final byte getVolume()
	{
		return options_data[1];
	}
	
	public final int[] getScores()
	{
		int s[] = new int[11];
		
		for(int i=0; i<11; i++)
		{
			// A negative byte gets 256 added to restore 0 to 255. Bytes 1, 17, 112 give 65536 +
			// 4352 + 112 = 70000.
			s[i] = 65536*(rankings[i*3]<0?256+rankings[i*3]:rankings[i*3]) +
			256*(rankings[i*3+1]<0?256+rankings[i*3+1]:rankings[i*3+1]) +
			(rankings[i*3+2]<0?256+rankings[i*3+2]:rankings[i*3+2]);
		}
		
		return s;
	}
	
	public final String[] getNames()
	{
		String n[] = new String[11];
		
		for(int i=0; i<11; i++)
		{
			n[i] = "";
			for(int j=0; j<8; j++)
			{
				// Always 8 characters long; the zero padding is kept, not trimmed.
				n[i] = n[i]+(char) names[i][j];
			}
		}
		
		return n;
	}
	
	public final int getFirstRank()
	{
		// Bytes 3 and -24 decode as 3*256 + 232 = 1000.
		return (first_rank_data[0]<0?256+first_rank_data[0]:first_rank_data[0])*256+(first_rank_data[1]<0?256+first_rank_data[1]:first_rank_data[1]);
	}
}
