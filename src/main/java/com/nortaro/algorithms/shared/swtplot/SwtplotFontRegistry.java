/*
 * Keeps one shared holder of a JFace FontRegistry, filled in the constructor with font
 * descriptions keyed by the string constants below. The static getFont goes through getInstance,
 * so the registry is built on first use and every lookup reads the same entries.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * Registry for a variety of fonts used by the swtplots
 */
public class SwtplotFontRegistry {

    private FontRegistry registry = new FontRegistry();
    /**
     * Stays null until the first getInstance call builds the registry.
     */
    private static SwtplotFontRegistry instance = null;

    // add more fonts here
    public static final String TICKBAR_FONT = "tickbar.font";
    public static final String HISTPLOT_FONT = "histplot.font";
    public static final String LETTERPLOT_FONT = "letterplot.font";
    public static final String THUMBNAIL_FONT = "thumbnail.font";
    public static final String BIG_PREFERENCES_FONT = "preferences.font.large";
    public static final String EDITOR_SAMPLE_INFO_FONT = "sampleviewer.sampleinfo.font";
    public static final String ANALYSIS_LOG_FONT = "analysislog.font";
    public static final String SRDB_IMPORT_FONT = "srdb.import.table.font";
    public static final String SRDB_IMPORT2_FONT = "srdb.import.sql.font";
    public static final String ALIGNED_SAMPLE_INFO_FONT = "alignedsampleplot.inspector.font";
    public static final String ALIGNMENT_LABEL_FONT = "alignview.label.font";
    public static final String FIXED_WIDTH_FONT = "fixed.width.font";

    /**
     * Each put registers one FontData of face name, point height and style under its constant key,
     * so adding a font needs a new constant plus a put here.
     */
    protected SwtplotFontRegistry() {
        // add more font descriptors here
        registry.put(TICKBAR_FONT, new FontData[] {new FontData("Arial", 9, SWT.NORMAL)});
        registry.put(HISTPLOT_FONT, new FontData[] {new FontData("Arial", 10, SWT.NORMAL)});
        registry.put(LETTERPLOT_FONT, new FontData[] {new FontData("Arial", 10, SWT.NORMAL)});
        registry.put(THUMBNAIL_FONT, new FontData[] {new FontData("SansSerif", 10, SWT.NORMAL)});
        registry.put(BIG_PREFERENCES_FONT, new FontData[] {new FontData("SansSerif", 14, SWT.BOLD)});
        registry.put(EDITOR_SAMPLE_INFO_FONT, new FontData[] {new FontData("SansSerif", 8, SWT.NORMAL)});
        registry.put(ANALYSIS_LOG_FONT, new FontData[] {new FontData("Courier New", 8, SWT.NORMAL)});
        registry.put(SRDB_IMPORT_FONT, new FontData[] {new FontData("Arial", 11, SWT.NORMAL)});
        registry.put(SRDB_IMPORT2_FONT, new FontData[] {new FontData("Courier New", 10, SWT.NORMAL)});
        registry.put(ALIGNED_SAMPLE_INFO_FONT, new FontData[] {new FontData("Courier New", 8, SWT.NORMAL)});
        registry.put(ALIGNMENT_LABEL_FONT, new FontData[] {new FontData("Courier New", 8, SWT.NORMAL)});
        registry.put(FIXED_WIDTH_FONT, new FontData[] {new FontData("Courier New", 9, SWT.NORMAL)});
    }
    
    /**
     * Builds the instance on the first call and returns that same one afterwards, so all callers
     * share one set of font descriptions.
     */
    public static SwtplotFontRegistry getInstance() {
        if (instance == null)
            instance = new SwtplotFontRegistry();
        return instance;
    }

    /**
     * Exposes the underlying JFace registry so callers can read or add entries directly.
     */
    public FontRegistry getRegistry() {
        return registry;
    }

    /**
     * Looks the key up in the shared registry, creating the registry first if needed; keys are
     * expected to be the constants above.
     */
    public static Font getFont(String registryKey) {
        Font font = getInstance().getRegistry().get(registryKey);
        return font;
    }
}
