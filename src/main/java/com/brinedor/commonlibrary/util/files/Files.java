package com.brinedor.commonlibrary.util.files;

/** Provides access to the file systems. */
public interface Files {
	/** Indicates how to resolve a path to a file.
	 */
	public enum FileType {

		/** Path relative to the root of the classpath. */
		Classpath,

		/** Path relative to the asset directory. */
		Internal,

		/** Path relative to the root of the external storage. */
		External,

		/** Path that is a fully qualified, absolute filesystem path. */
		Absolute,

		/** Path relative to the private files directory. */
		Local
	}

	/** Returns a handle representing a file or directory.
	 * @param type Determines how the path is resolved.
	 * @see FileType */
	FileHandle getFileHandle (String path, FileType type);

	/** Convenience method that returns a {@link FileType#Classpath} file handle. */
	FileHandle classpath (String path);

	/** Convenience method that returns a {@link FileType#Internal} file handle. */
	FileHandle internal (String path);

	/** Convenience method that returns a {@link FileType#External} file handle. */
	FileHandle external (String path);

	/** Convenience method that returns a {@link FileType#Absolute} file handle. */
	FileHandle absolute (String path);

	/** Convenience method that returns a {@link FileType#Local} file handle. */
	FileHandle local (String path);

	/** Returns the external storage path directory. */
	String getExternalStoragePath ();

	/** Returns true if the external storage is ready for file IO. */
	boolean isExternalStorageAvailable ();

	/** Returns the local storage path directory. */
	String getLocalStoragePath ();

	/** Returns true if local storage is ready for file IO. */
	boolean isLocalStorageAvailable ();
}
