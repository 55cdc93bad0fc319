package com.pelmevio.global.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Date;

public class FileUtils
{
	/**
	 * Copie le contenu d'un fichier dans un autre, puis ferme les deux flux
	 */
	public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException
	{
		FileChannel fromChannel = fromFile.getChannel();
		FileChannel toChannel = toFile.getChannel();
		try {
			// Copies from position 0, whatever the input stream has already read.
			fromChannel.transferTo(0, fromChannel.size(), toChannel);
		} finally {
			// Closing each channel also closes the stream it came from, so neither stream can be
			// used afterwards.
			fromChannel.close();
			toChannel.close();
		}
	}

	/**
	 * Date de derniere modification d'un fichier
	 */
	public static Date getLastModifiedDate(File file)
	{
		// For a file that does not exist, lastModified gives 0, so the date is the epoch.
		return new Date(file.lastModified());
	}
}
