package studio.prisavo.plugins.library;

import androidx.core.content.FileProvider;

/**
 * Concrete `FileProvider` for the files the library plugin hands to the share sheet.
 */
public final class LibraryShareProvider extends FileProvider {
}
