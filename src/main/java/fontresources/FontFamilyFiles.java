package fontresources;

/**
 * The font files of a font family resource.
 */
public final class FontFamilyFiles {
    public final FontFileEntry[] entries;

    public FontFamilyFiles(FontFileEntry[] entries) {
        this.entries = entries;
    }
}
