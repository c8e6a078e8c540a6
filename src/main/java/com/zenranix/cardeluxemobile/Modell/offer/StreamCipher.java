package com.zenranix.cardeluxemobile.Modell.offer;

/**
 * Stream-Cipher
 * 
 */
public final class StreamCipher
{
	private char workBox[];
	private char sBox[];
	private char key[];
	
	/**
	 * Builds the 256-entry permutation once. The key needs at least 10 characters, because
	 * positions 0 to 9 are overwritten and copied.
	 */
	public StreamCipher()
	{
		this.workBox = new char[256];
		this.sBox = new char[256];
		
		key = "KEY_PLACEHOLDER".toCharArray();
		
		for (int j = 0; j < key.length; j++)
		{
			if ((key[j] < 200) && (key[j] > 20)) 
				key[j] -= 10;
		}
		
		// verwürfel(t) Werte	
		key[9] = ("X" .toCharArray())[0];
		key[8] = 'X';

		for (int i = 0; i < 6; i++)
			key[i] = key[(i + 1)];

		key[7] = 'X';
		key[6] = 'X';

		for (int i = 0; i < 256; i++)		// initialisiere Stream-Tafel
			sBox[i] = ((char)i);
		
		key[5] = 'X';
		key[4] = 'X';
		key[3] = 'X';
		key[2] = 'X';
		key[1] = 'X';
		key[0] = 'X';
		
		char[] tmpKey = new char[10];
		
		for (int i = 0; i < 10; i++)		// kürze Schlüssel auf 10 Zeichen
		    tmpKey[i] = key[i];
		
		key = new char[10];
		
		for (int i = 0; i < 10; i++)
		    key[i] = tmpKey[i];
		
		key[5] = 'X';
		key[4] = 'X';	
		
		int p = 0x00;
		
		// Swaps each entry with one chosen from the key and the running sum. The mask keeps p
		// within 0 to 255.
		for (int i = 0; i < 256; i++)
		{	p = key[i % key.length] + p + sBox[i];
			if (p > 255) p &= 0xFF;
			
			char tmp = sBox[i];
			sBox[i] = sBox[p];
			sBox[p] = tmp;
		}
	}

	/**
	 * ver-/entschlüssel(t) byte-array anhand vordefinierter Stream-Tafel + Schlüssel
	 * 
	 * @param daten Eingabedaten
	 * @return ver- bzw. entschlüsselte Daten
	 */
	public final byte[] crypt(byte daten[])
	{
		// Restores workBox from sBox on each call, so every call starts the same keystream.
		// Applying crypt twice returns the input. One instance must not be used by two threads at
		// once, because workBox is shared.
		System.arraycopy(sBox, 0, workBox, 0, sBox.length);
		
		byte[] ergebnis = new byte[daten.length];
		int p = 0x00; // Tafel-Index
		int i = 0x00; // Byte-Index
		for (int x = 0; x < daten.length; x++)
		{
			// The byte index starts at 1 for the first byte and wraps after 255.
			if (++i > 255) i = 0;
			if ((p+=(int)workBox[i]) > 255) p &= 0xFF; 
			
			// vertausche aktuelles Stream-Tabellelement mit pufferung[p]
			char tmp = workBox[i];
			workBox[i] = workBox[p];
			workBox[p] = tmp;

			int index = (workBox[i] + workBox[p]);
			if (index > 255) index &= 0xFF;     // index im Wertebereich der Stream-Tafel?

			// Pufferung[index] XOR Byte des Arrays an der Stelle 'x'
			char data = (char)daten[x];
			ergebnis[x] = (byte)(workBox[index] ^ data);
		}

		return ergebnis;
	}
}
