/* Stand-in for the host application's chart library: how a series or an axis is drawn. */
package rs.zendenix.icmynet.view.chart.render;

import java.io.Serializable;

/**
 * Colours are CSS colours ("#7a8a9a"; a bare hex "484C48" is taken as "#484C48"). A null value
 * means the drawing's default.
 */
public class RenderProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private String strokeColor;
	private String fillColor;
	private Integer strokeWidth;
	private Double opacity;
	private String fontFamily;
	private Integer fontSize;

	public RenderProperties() {
	}

	/**
	 * @return the colour with a leading '#' added to a bare hex value, or null
	 */
	public static String cssColor(String color) {
		if (color == null || color.isEmpty() || color.startsWith("#") || color.startsWith("rgb")) {
			return color;
		}
		for (int i = 0; i < color.length(); i++) {
			if (Character.digit(color.charAt(i), 16) < 0) {
				return color;
			}
		}
		return "#" + color;
	}

	public String getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(String strokeColor) {
		this.strokeColor = strokeColor;
	}

	public String getFillColor() {
		return fillColor;
	}

	public void setFillColor(String fillColor) {
		this.fillColor = fillColor;
	}

	public Integer getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(Integer strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public Double getOpacity() {
		return opacity;
	}

	public void setOpacity(Double opacity) {
		this.opacity = opacity;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public Integer getFontSize() {
		return fontSize;
	}

	public void setFontSize(Integer fontSize) {
		this.fontSize = fontSize;
	}
}
