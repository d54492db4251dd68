/*
 * Gives access to the activity's bundled assets: existence checks list or open a path, and
 * readFile loads a whole asset into a direct ByteBuffer. readFile first tries the path plus ".zip"
 * as an archive whose first entry holds the data, and falls back to the plain asset on any
 * IOException. Both readers copy through a per-thread scratch array.
 */
package com.cydevan.fusion;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

class FileReader {
	/**
	 * One 65536-byte array per thread, reused by every read on that thread, so two threads reading
	 * at once never write into the same array.
	 */
	private static ThreadLocal<byte[]> smReadBuffer = new ThreadLocal<byte[]>() {
		@Override protected byte[] initialValue() {
			return new byte[65536];
		}
	};
		
	public static String[] enumerate(String path) {
		// Stays empty if listing throws, so an I/O error gives a zero-length array rather than an
		// exception.
		String[] ret = new String[0];
		
		try {
			ret = Globals.getActivity().getAssets().list(path);
		} catch (IOException e) {}
		
		return ret;
	}
	
	public static boolean exists(String path) {
		return (isFile(path) || isDirectory(path));
	}
	
	public static boolean isDirectory(String path) {
		boolean ret = false;
		
		try {
			// A path counts as a directory only when listing yields at least one entry, so an
			// empty directory reads as not a directory.
			ret = (Globals.getActivity().getAssets().list(path).length > 0);
		} catch (IOException e) {}
		
		return ret;
	}
	
	public static boolean isFile(String path) {
		boolean ret = false;
		
		try {
			// Opening and at once closing the asset is the test; any IOException leaves the result
			// false.
			Globals.getActivity().getAssets().open(path).close();
			ret = true;
		} catch (IOException e) {}
		
		return ret;
	}

	public static ByteBuffer readFile(String path) throws IOException {
		String compressedPath = path + ".zip";
		
		// Example: readFile("a/b.dat") first tries "a/b.dat.zip"; a missing archive or a zip error
		// falls through to "a/b.dat".
		try {
			return readFileCompressed(compressedPath);
		} catch (IOException e) { }

		return readFileUncompressed(path);
	}

	public static ByteBuffer readFileCompressed(String path) throws IOException {
		ByteBuffer byteBuffer = null;
		ZipInputStream inputStream = new ZipInputStream(Globals.getActivity().getAssets().open(path));

		try {
			// Only the first entry is read, because read returns -1 when that entry ends.
			ZipEntry entry = inputStream.getNextEntry();
			byteBuffer = ByteBuffer.allocateDirect((int)entry.getSize());
			((Buffer) byteBuffer).rewind();

			// Allocate a direct buffer and read the entire file into it,
			// then return this buffer.
			byte[] readBuffer = smReadBuffer.get();
			for (int len = inputStream.read(readBuffer); len != -1; len = inputStream.read(readBuffer)) {
				byteBuffer.put(readBuffer, 0, len);
			}
		} catch (ZipException e) {
			// Zip errors become a plain IOException so readFile falls back as for a missing
			// archive.
			throw new IOException(e);
		} finally {
			inputStream.close();
		}

		return byteBuffer;
	}
	
	public static ByteBuffer readFileUncompressed(String path) throws IOException {
		ByteBuffer byteBuffer = null;
		InputStream inputStream = Globals.getActivity().getAssets().open(path);

		try {
			// Allocate a direct buffer and read the entire file into it,
			// then return this buffer.
			byteBuffer = ByteBuffer.allocateDirect(inputStream.available());
			((Buffer) byteBuffer).rewind();
			
			byte[] readBuffer = smReadBuffer.get();
			for (int len = inputStream.read(readBuffer); len != -1; len = inputStream.read(readBuffer)) {
				byteBuffer.put(readBuffer, 0, len);
			}
		} finally {
			inputStream.close();
		};
		
		// Position is left after the last byte written, not flipped, so it must be flipped or
		// rewound before reading.
		return byteBuffer;
	}
}
