/* Stand-in for the host application's widget library: a button showing an image (another image while disabled) and an optional text. */
package rs.zendenix.icmynet.view.commons.button;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.SpanElement;
import com.google.gwt.dom.client.Style;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Image;

public class ImageButton extends Button {

	private ImageResource image;
	private ImageResource disabledImage;
	private String text = "";

	public ImageButton() {
		setStyleName("imageButton");
		render();
	}

	public ImageButton(String text, ImageResource image) {
		this(text, image, image);
	}

	public ImageButton(String text, ImageResource image, ImageResource disabledImage) {
		setStyleName("imageButton");
		this.text = text == null ? "" : text;
		this.image = image;
		this.disabledImage = disabledImage;
		render();
	}

	/**
	 * The same image whether enabled or not.
	 */
	public void setImageResource(ImageResource image) {
		setImageResource(image, image);
	}

	public void setImageResource(ImageResource image, ImageResource disabledImage) {
		this.image = image;
		this.disabledImage = disabledImage;
		render();
	}

	@Override
	public void setText(String text) {
		this.text = text == null ? "" : text;
		render();
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		render();
	}

	/**
	 * A transparent button has no background or border, only its image.
	 */
	public void setTransparent(boolean transparent) {
		setStyleName("imageButtonTransparent", transparent);
		Style style = getElement().getStyle();
		if (transparent) {
			style.setBackgroundColor("transparent");
			style.setBorderWidth(0, Style.Unit.PX);
		} else {
			style.clearBackgroundColor();
			style.clearBorderWidth();
		}
	}

	private void render() {
		Element el = getElement();
		el.removeAllChildren();
		el.getStyle().setTextAlign(Style.TextAlign.LEFT);
		ImageResource shown = isEnabled() || disabledImage == null ? image : disabledImage;
		if (shown != null) {
			Image img = new Image(shown);
			img.getElement().getStyle().setVerticalAlign(Style.VerticalAlign.MIDDLE);
			el.appendChild(img.getElement());
		}
		if (!text.isEmpty()) {
			SpanElement span = Document.get().createSpanElement();
			span.setInnerText(text);
			if (shown != null) {
				span.getStyle().setMarginLeft(4, Style.Unit.PX);
			}
			el.appendChild(span);
		}
	}
}
