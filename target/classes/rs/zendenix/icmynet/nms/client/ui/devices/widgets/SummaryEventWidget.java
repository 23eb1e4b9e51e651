package rs.zendenix.icmynet.nms.client.ui.devices.widgets;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;

import org.vaadin.gwtgraphics.client.DrawingArea;
import org.vaadin.gwtgraphics.client.shape.Path;
import org.vaadin.gwtgraphics.client.shape.Text;

import rs.zendenix.icmynet.model.event.EventSummary;
import rs.zendenix.icmynet.utility.ListAppender;
import rs.zendenix.icmynet.utility.SeverityLevel;

/**
 * 60x16 badge coloured by the most severe level present. It shows the total event count in
 * brackets.
 */
public class SummaryEventWidget extends Composite {

    private DrawingArea area;
    private Path path;
    private Text text;
    
    public SummaryEventWidget(EventSummary events) {
        FlowPanel panel = new FlowPanel();
        panel.setWidth("60px");
        panel.setHeight("16px");
        
        int totalCount = 0;
        // -1 means no level has events. The exception-safe lookups receive it unchanged.
        int highestLevel = -1;
        // Expects at least 8 level counts. The first index with a nonzero count is kept. For
        // example, counts {0,2,5,0,...} give highestLevel 1 and a total of 7.
        for (int i=0; i<8; i++) {
            totalCount += events.getLevelCount()[i];
            if (events.getLevelCount()[i] > 0 && highestLevel < 0) {
                highestLevel = i;
            }
        }
        
        area = new DrawingArea(60, 16);
        path = new Path(0, 0);
        path.setStrokeWidth(0);
        path.setStrokeColor(SeverityLevel.getColorForLevelExceptionSafe(highestLevel));
        path.setFillColor(SeverityLevel.getColorForLevelExceptionSafe(highestLevel));
        // Body is 55 wide. Active summaries add a point reaching x=60 at mid-height y=8.
        path.lineTo(55, 0);
        if (events.isActive()) {
            path.lineTo(60, 8);
            path.lineTo(55, 16);
        } else {
            path.lineTo(55, 16);
        }
        path.lineTo(0, 16);
        path.close();
        area.add(path);

        // x=30 with the middle text anchor centres the count across the 60px width. y=12 is the
        // text baseline.
        text = new Text(30, 12, "(" + totalCount + ")");
        text.setFontSize(11);
        text.setStrokeColor("white");
        text.setStrokeWidth(0);
        text.setFillColor("white");
        text.getElement().setAttribute("text-anchor", "middle");
        area.addMouseOverHandler(new MouseOverHandler() {
            @Override
            public void onMouseOver(MouseOverEvent event) {
                text.getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);
                text.getElement().getStyle().setTextDecoration(Style.TextDecoration.UNDERLINE);
            }
        });
        // Undoes the hover styling so the count returns to normal weight without underline.
        area.addMouseOutHandler(new MouseOutHandler() {
            @Override
            public void onMouseOut(MouseOutEvent event) {
                text.getElement().getStyle().setFontWeight(Style.FontWeight.NORMAL);
                text.getElement().getStyle().setTextDecoration(Style.TextDecoration.NONE);
            }
        });
        area.add(text);
        
        panel.add(area);
        
        ListAppender title = new ListAppender();
        title.setDelimiter(" - ");
        // Adds the level part only when a name exists, so the tooltip can be just the condition or
        // empty.
        if (SeverityLevel.getNameForExceptionSafe(highestLevel)!=null) {
            title.append("Level: " + SeverityLevel.getNameForExceptionSafe(highestLevel));
        }
        if (events.getCondition()!=null) {
            title.append("Condition: " + events.getCondition());
        }
        panel.setTitle(title.toString());
        
        initWidget(panel);
    }
    
    public void addClickHandler(ClickHandler handler) {
        // Clicks register on the drawing area, which fills the whole panel.
        area.addClickHandler(handler);
    }
}
