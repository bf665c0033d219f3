/*
 * Deletes a directory tree for Launcher.deleteTempDirectory. Files are removed as they are visited
 * and each directory after its contents. Delete failures are ignored so the walk goes on, and a
 * directory that still holds a file is left in place.
 */
package miteren.launch;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

final class TempDirCleaner extends SimpleFileVisitor<Path> {
	@Override
	public final FileVisitResult postVisitDirectory(Path dir, IOException e) {
		try {
			Files.delete(dir);
		} catch (IOException ex) {
			// ignore
		}

		return FileVisitResult.CONTINUE;
	}

	@Override
	public final FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
		// Launcher.tempDir must already be set. A file outside the temp root's parent throws an
		// unchecked exception, which deleteTempDirectory's IOException handler does not catch, so
		// the walk ends and the error propagates.
		if (!file.getParent().startsWith(Launcher.tempDir.getParent())) {
			throw new IllegalStateException();
		}

		try {
			Files.delete(file);
		} catch (IOException e) {
			// ignore
		}

		return FileVisitResult.CONTINUE;
	}
}
