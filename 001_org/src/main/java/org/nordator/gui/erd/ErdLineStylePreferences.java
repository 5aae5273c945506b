/*
 * Stores the look of ERD relationship lines in the user properties: three line styles (physical,
 * view and logical) and one line bend integer. Each style takes five keys, each made by joining a
 * group prefix and a field suffix. load and save both work on the shared UserProperties object.
 * save changes that object in place and then hands it to SystemResources. On reading, a key that
 * is missing or cannot be parsed falls back to a default, one field at a time, so one bad value
 * does not reset the whole style.
 */
package org.nordator.gui.erd;

import java.awt.Color;
import java.util.Properties;

import org.nordator.util.SystemResources;
import org.nordator.util.UserProperties;

final class ErdLineStylePreferences {

	private static final String PHYSICAL_PREFIX = "erd.relationship.physical.";
	private static final String VIEW_PREFIX = "erd.relationship.view.";
	private static final String LOGICAL_PREFIX = "erd.relationship.logical.";

	private static final String LINE_STYLE_SUFFIX = "line.style";
	private static final String LINE_WEIGHT_SUFFIX = "line.weight";
	private static final String ARROW_STYLE_SUFFIX = "arrow.style";
	private static final String AUTOMATIC_COLOUR_SUFFIX = "colour.automatic";
	private static final String CUSTOM_COLOUR_SUFFIX = "colour.custom";

	private static final String LINE_BEND_KEY = "erd.relationship.line.bend";

	private ErdLineStylePreferences() {
	}

	static Settings load() {
		return read(UserProperties.getInstance().getProperties());
	}

	static void save(ErdLineStyle physicalRelationshipStyle, ErdLineStyle viewDependencyStyle,
			ErdLineStyle logicalRelationshipStyle, int lineBend) {
		// This is the same Properties instance that load reads from, so the write below changes
		// the in-memory preferences before they are passed on to be stored.
		Properties properties = UserProperties.getInstance().getProperties();
		write(properties, physicalRelationshipStyle, viewDependencyStyle, logicalRelationshipStyle, lineBend);
		SystemResources.setUserPreferences(properties);
	}

	/**
	 * Each group has its own default style; the three defaults differ only in their second
	 * constructor argument.
	 */
	static Settings read(Properties properties) {
		ErdLineStyle physicalStyle = readStyle(properties, PHYSICAL_PREFIX,
				new ErdLineStyle(0, 0, 2f, true));
		ErdLineStyle viewStyle = readStyle(properties, VIEW_PREFIX,
				new ErdLineStyle(0, 2, 2f, true));
		ErdLineStyle logicalStyle = readStyle(properties, LOGICAL_PREFIX,
				new ErdLineStyle(0, 1, 2f, true));
		// A missing or non-numeric key gives 2, and the range check below maps a stored "5" to 2
		// as well.
		int lineBend = readInt(properties, LINE_BEND_KEY, 2);
		// out-of-range line bend values fall back to the default
		if (lineBend < 0 || lineBend > 2) {
			lineBend = 2;
		}

		return new Settings(physicalStyle, viewStyle, logicalStyle, lineBend);
	}

	static void write(Properties properties, ErdLineStyle physicalRelationshipStyle,
			ErdLineStyle viewDependencyStyle, ErdLineStyle logicalRelationshipStyle, int lineBend) {
		// A null Properties writes nothing and throws nothing.
		if (properties == null) {
			return;
		}

		writeStyle(properties, PHYSICAL_PREFIX, physicalRelationshipStyle);
		writeStyle(properties, VIEW_PREFIX, viewDependencyStyle);
		writeStyle(properties, LOGICAL_PREFIX, logicalRelationshipStyle);
		// The value is written without a range check; read clamps it on the way back.
		properties.setProperty(LINE_BEND_KEY, Integer.toString(lineBend));
	}

	/**
	 * Each key is read on its own, so a style with a corrupt weight but valid other keys keeps the
	 * valid values and takes only the default weight.
	 */
	private static ErdLineStyle readStyle(Properties properties, String prefix, ErdLineStyle defaultStyle) {
		if (properties == null) {
			return new ErdLineStyle(defaultStyle);
		}

		int lineStyle = readInt(properties, prefix + LINE_STYLE_SUFFIX, defaultStyle.getLineStyle());
		float lineWeight = readFloat(properties, prefix + LINE_WEIGHT_SUFFIX, defaultStyle.getLineWeight());
		int arrowStyle = readInt(properties, prefix + ARROW_STYLE_SUFFIX, defaultStyle.getArrowStyle());
		boolean automaticColour = readBoolean(properties, prefix + AUTOMATIC_COLOUR_SUFFIX, defaultStyle.isAutomaticLineColour());
		Color customColour = readColour(properties, prefix + CUSTOM_COLOUR_SUFFIX, defaultStyle.getCustomLineColour());

		return new ErdLineStyle(lineStyle, lineWeight, arrowStyle, automaticColour, customColour);
	}

	/**
	 * A null style leaves any keys already stored for that prefix unchanged.
	 */
	private static void writeStyle(Properties properties, String prefix, ErdLineStyle style) {
		if (style == null) {
			return;
		}

		properties.setProperty(prefix + LINE_STYLE_SUFFIX, Integer.toString(style.getLineStyle()));
		properties.setProperty(prefix + LINE_WEIGHT_SUFFIX, Float.toString(style.getLineWeight()));
		properties.setProperty(prefix + ARROW_STYLE_SUFFIX, Integer.toString(style.getArrowStyle()));
		properties.setProperty(prefix + AUTOMATIC_COLOUR_SUFFIX, Boolean.toString(style.isAutomaticLineColour()));
		// The colour is stored as its packed ARGB int, which is often negative; readColour
		// rebuilds it with hasAlpha true, so the alpha survives the round trip.
		properties.setProperty(prefix + CUSTOM_COLOUR_SUFFIX, Integer.toString(style.getCustomLineColour().getRGB()));
	}

	/**
	 * Missing keys and text that is not an integer both yield the default, so "abc" returns
	 * defaultValue rather than throwing.
	 */
	private static int readInt(Properties properties, String key, int defaultValue) {
		try {
			String value = properties.getProperty(key);
			return value != null ? Integer.parseInt(value) : defaultValue;
		}
		catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static float readFloat(Properties properties, String key, float defaultValue) {
		try {
			String value = properties.getProperty(key);
			return value != null ? Float.parseFloat(value) : defaultValue;
		}
		catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Only a missing key gives the default; any present value other than "true" (in any case)
	 * parses to false.
	 */
	private static boolean readBoolean(Properties properties, String key, boolean defaultValue) {
		String value = properties.getProperty(key);
		return value != null ? Boolean.parseBoolean(value) : defaultValue;
	}

	private static Color readColour(Properties properties, String key, Color defaultValue) {
		try {
			String value = properties.getProperty(key);
			return value != null ? new Color(Integer.parseInt(value), true) : defaultValue;
		}
		catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Holds the values read back together: one style for each relationship kind and the line bend,
	 * which read keeps within 0 to 2.
	 */
	record Settings(ErdLineStyle physicalRelationshipStyle, ErdLineStyle viewDependencyStyle,
			ErdLineStyle logicalRelationshipStyle, int lineBend) {
	}

}
