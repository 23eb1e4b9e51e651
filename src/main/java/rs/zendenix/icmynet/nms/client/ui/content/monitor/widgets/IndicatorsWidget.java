/*
 * Shows indicator values as min, max, average and last cards in four groups. The groups are single
 * or dual, where a dual card has a top and a bottom half, and each has a plain and a compare form.
 * Every show method first calls showCardGroupVisible so one group's container is displayed, then
 * writes that group's labels. The compare forms also fill the compare labels and set a percent
 * label and trend per card through setPercent. setTitles labels the dual cards and setTitle the
 * single cards, both plain and compare.
 */
package rs.zendenix.icmynet.nms.client.ui.content.monitor.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.nms.client.ui.content.monitor.display.IndicatorsDisplay;
import rs.zendenix.icmynet.nms.shared.monitors.data.DualCardData;
import rs.zendenix.icmynet.nms.shared.monitors.data.SingleCardData;
import rs.zendenix.icmynet.view.commons.card.indicators.DualIndicatorCard;
import rs.zendenix.icmynet.view.commons.card.indicators.SingleIndicatorCard;
import rs.zendenix.icmynet.nms.shared.monitors.util.MetricsFormatter;

/**
 * IndicatorsPresenter casts its listener's display to this class to block and unblock it with a
 * glass panel.
 */
public class IndicatorsWidget extends Composite implements IndicatorsDisplay {

  interface IndicatorsWidgetUiBinder extends UiBinder<Widget, IndicatorsWidget> {
  }

  private static IndicatorsWidgetUiBinder uiBinder = GWT.create(IndicatorsWidgetUiBinder.class);
  /**
   * The four containers hold the four card groups, and showCardGroupVisible keeps one of them
   * displayed.
   */
  @UiField Panel dualIndicatorContainer;
  @UiField Panel singleIndicatorContainer;
  @UiField Panel singleIndicatorContainerCompare;
  @UiField Panel dualIndicatorContainerCompare;
  /**
   * Each dual card pairs a top and a bottom card, reached through getTopCard and getBottomCard.
   */
  @UiField DualIndicatorCard maxDualCard;
  @UiField DualIndicatorCard minDualCard;
  @UiField DualIndicatorCard avgDualCard;
  @UiField DualIndicatorCard lastDualCard;
  @UiField SingleIndicatorCard maxSingleCard;
  @UiField SingleIndicatorCard minSingleCard;
  @UiField SingleIndicatorCard avgSingleCard;
  @UiField SingleIndicatorCard lastSingleCard;
  @UiField SingleIndicatorCard maxSingleCardCompare;
  @UiField SingleIndicatorCard minSingleCardCompare;
  @UiField SingleIndicatorCard avgSingleCardCompare;
  @UiField SingleIndicatorCard lastSingleCardCompare;
  @UiField DualIndicatorCard maxDualCardCompare;
  @UiField DualIndicatorCard minDualCardCompare;
  @UiField DualIndicatorCard avgDualCardCompare;
  @UiField DualIndicatorCard lastDualCardCompare;
  /**
   * Shared by all instances; setPercent formats every percent label with it.
   */
  private static final MetricsFormatter PERCENT_FORMATTER = new MetricsFormatter("%", false);

  public IndicatorsWidget() {
    // The @UiField fields stay null until this call returns, so no other method may run before the
    // constructor finishes.
    initWidget(uiBinder.createAndBindUi(this));
  }

  @Override
  public void showDualCards(DualCardData dualCardData) {
    showCardGroupVisible(true, false);
    
    // With the unit flag set, the string goes straight into the label text. Without it, the value
    // is passed to setActualLabelValueAndUnit with an empty unit. The top and bottom halves are
    // decided separately by hasUnitTop and hasUnitBottom.
    if (dualCardData.hasUnitTop()) {
      maxDualCard.getTopCard().getActualLabel().setText(dualCardData.getMaxTop());
      minDualCard.getTopCard().getActualLabel().setText(dualCardData.getMinTop());
      avgDualCard.getTopCard().getActualLabel().setText(dualCardData.getAvgTop());
      lastDualCard.getTopCard().getActualLabel().setText(dualCardData.getLastTop());
    } else {
      maxDualCard.getTopCard().setActualLabelValueAndUnit(dualCardData.getMaxTop(), "");
      minDualCard.getTopCard().setActualLabelValueAndUnit(dualCardData.getMinTop(), "");
      avgDualCard.getTopCard().setActualLabelValueAndUnit(dualCardData.getAvgTop(), "");
      lastDualCard.getTopCard().setActualLabelValueAndUnit(dualCardData.getLastTop(), "");
    }
    
    if (dualCardData.hasUnitBottom()) {
      maxDualCard.getBottomCard().getActualLabel().setText(dualCardData.getMaxBottom());
      minDualCard.getBottomCard().getActualLabel().setText(dualCardData.getMinBottom());
      avgDualCard.getBottomCard().getActualLabel().setText(dualCardData.getAvgBottom());
      lastDualCard.getBottomCard().getActualLabel().setText(dualCardData.getLastBottom());
    } else {
      maxDualCard.getBottomCard().setActualLabelValueAndUnit(dualCardData.getMaxBottom(), "");
      minDualCard.getBottomCard().setActualLabelValueAndUnit(dualCardData.getMinBottom(), "");
      avgDualCard.getBottomCard().setActualLabelValueAndUnit(dualCardData.getAvgBottom(), "");
      lastDualCard.getBottomCard().setActualLabelValueAndUnit(dualCardData.getLastBottom(), "");
    }
  }

  @Override
  public void showSingleCards(SingleCardData singleCardData) {
    // Hides the other three groups, including the compare single group.
    showCardGroupVisible(false, false);
    
    // Same split as the dual cards: the text is set directly when hasUnit is true, otherwise the
    // value goes in with an empty unit string.
    if (singleCardData.hasUnit()) {
      maxSingleCard.getActualLabel().setText(singleCardData.getMax());
      minSingleCard.getActualLabel().setText(singleCardData.getMin());
      avgSingleCard.getActualLabel().setText(singleCardData.getAvg());
      lastSingleCard.getActualLabel().setText(singleCardData.getLast());
    } else {
      maxSingleCard.setActualLabelValueAndUnit(singleCardData.getMax(), "");
      minSingleCard.setActualLabelValueAndUnit(singleCardData.getMin(), "");
      avgSingleCard.setActualLabelValueAndUnit(singleCardData.getAvg(), "");
      lastSingleCard.setActualLabelValueAndUnit(singleCardData.getLast(), "");
    }
  }

  @Override
  public void showSingleCardsCompare(SingleCardData singleCardDataActual, SingleCardData singleCardDataCompare, SingleCardData singleCardDataPercent) {
    // This also writes the actual values into the plain single cards, which end up hidden.
    showSingleCards(singleCardDataActual);
    // showSingleCards switches to the plain group, so the compare group is shown afterwards
    showCardGroupVisible(false, true);
    
    // Each compare card holds the actual value in its actual label and the compare data's value in
    // its compare label. Each side picks its branch from its own hasUnit flag.
    if (singleCardDataActual.hasUnit()) {
      maxSingleCardCompare.getActualLabel().setText(singleCardDataActual.getMax());
      minSingleCardCompare.getActualLabel().setText(singleCardDataActual.getMin());
      avgSingleCardCompare.getActualLabel().setText(singleCardDataActual.getAvg());
      lastSingleCardCompare.getActualLabel().setText(singleCardDataActual.getLast());
    } else {
      maxSingleCardCompare.setActualLabelValueAndUnit(singleCardDataActual.getMax(), "");
      minSingleCardCompare.setActualLabelValueAndUnit(singleCardDataActual.getMin(), "");
      avgSingleCardCompare.setActualLabelValueAndUnit(singleCardDataActual.getAvg(), "");
      lastSingleCardCompare.setActualLabelValueAndUnit(singleCardDataActual.getLast(), "");
    }
    
    if (singleCardDataCompare.hasUnit()) {
      maxSingleCardCompare.getCompareLabel().setText(singleCardDataCompare.getMax());
      minSingleCardCompare.getCompareLabel().setText(singleCardDataCompare.getMin());
      avgSingleCardCompare.getCompareLabel().setText(singleCardDataCompare.getAvg());
      lastSingleCardCompare.getCompareLabel().setText(singleCardDataCompare.getLast());
    } else {
      maxSingleCardCompare.setCompareLabelValueAndUnit(singleCardDataCompare.getMax(), "");
      minSingleCardCompare.setCompareLabelValueAndUnit(singleCardDataCompare.getMin(), "");
      avgSingleCardCompare.setCompareLabelValueAndUnit(singleCardDataCompare.getAvg(), "");
      lastSingleCardCompare.setCompareLabelValueAndUnit(singleCardDataCompare.getLast(), "");
    }
    

    // Single compare cards pass topCard true to setPercent.
    setPercent(maxSingleCardCompare, singleCardDataPercent.getMax(), true);
    setPercent(minSingleCardCompare, singleCardDataPercent.getMin(), true);
    setPercent(avgSingleCardCompare, singleCardDataPercent.getAvg(), true);
    setPercent(lastSingleCardCompare, singleCardDataPercent.getLast(), true);
  }
  
  /**
   * Parses the value with Double.valueOf before touching the card, so a null string throws
   * NullPointerException and a non-numeric one NumberFormatException. For "-12.5" the label gets
   * the formatted text with every minus sign removed, the trend is cleared, then setUpTrend(false,
   * topCard) runs. "7" ends in setUpTrend(true, topCard), while "0" or "-0" only clears the trend.
   */
  private void setPercent(SingleIndicatorCard card, String value, boolean topCard) {
    double percent = Double.valueOf(value);
    // sign is shown by the trend indicator, not by the label
    card.getPercentLabel().setText(PERCENT_FORMATTER.format(percent).replace("-", ""));
    // The trend is cleared before the zero check, so a card reused across loads never keeps a
    // trend from an earlier value.
    card.clearTrend();
    if (percent == 0) return;
    card.setUpTrend(percent > 0, topCard);
  }

  @Override
  public void showDualCardsCompare(DualCardData dualCardDataActual, DualCardData dualCardDataCompare, DualCardData dualCardDataPercent) {
    // Unlike showSingleCardsCompare, this leaves the plain dual cards untouched and fills only the
    // compare dual group.
    showCardGroupVisible(true, true);
    
    // The top half's branch follows the actual data's hasUnitTop, while the bottom half's branch
    // follows the compare data's hasUnitBottom. Each branch writes both the actual and the compare
    // labels.
    if (dualCardDataActual.hasUnitTop()) {
      maxDualCardCompare.getTopCard().getCompareLabel().setText(dualCardDataCompare.getMaxTop());
      maxDualCardCompare.getTopCard().getActualLabel().setText(dualCardDataActual.getMaxTop());
      minDualCardCompare.getTopCard().getActualLabel().setText(dualCardDataActual.getMinTop());
      minDualCardCompare.getTopCard().getCompareLabel().setText(dualCardDataCompare.getMinTop());
      avgDualCardCompare.getTopCard().getActualLabel().setText(dualCardDataActual.getAvgTop());
      avgDualCardCompare.getTopCard().getCompareLabel().setText(dualCardDataCompare.getAvgTop());
      lastDualCardCompare.getTopCard().getActualLabel().setText(dualCardDataActual.getLastTop());
      lastDualCardCompare.getTopCard().getCompareLabel().setText(dualCardDataCompare.getLastTop());
    } else {
      maxDualCardCompare.getTopCard().setActualLabelValueAndUnit(dualCardDataActual.getMaxTop(), "");
      maxDualCardCompare.getTopCard().setCompareLabelValueAndUnit(dualCardDataCompare.getMaxTop(), "");
      minDualCardCompare.getTopCard().setActualLabelValueAndUnit(dualCardDataActual.getMinTop(), "");
      minDualCardCompare.getTopCard().setCompareLabelValueAndUnit(dualCardDataCompare.getMinTop(), "");
      avgDualCardCompare.getTopCard().setActualLabelValueAndUnit(dualCardDataActual.getAvgTop(), "");
      avgDualCardCompare.getTopCard().setCompareLabelValueAndUnit(dualCardDataCompare.getAvgTop(), "");
      lastDualCardCompare.getTopCard().setActualLabelValueAndUnit(dualCardDataActual.getLastTop(), "");
      lastDualCardCompare.getTopCard().setCompareLabelValueAndUnit(dualCardDataCompare.getLastTop(), "");
    }
    
    if (dualCardDataCompare.hasUnitBottom()) {
      maxDualCardCompare.getBottomCard().getActualLabel().setText(dualCardDataActual.getMaxBottom());
      maxDualCardCompare.getBottomCard().getCompareLabel().setText(dualCardDataCompare.getMaxBottom());
      minDualCardCompare.getBottomCard().getActualLabel().setText(dualCardDataActual.getMinBottom());
      minDualCardCompare.getBottomCard().getCompareLabel().setText(dualCardDataCompare.getMinBottom());
      avgDualCardCompare.getBottomCard().getActualLabel().setText(dualCardDataActual.getAvgBottom());
      avgDualCardCompare.getBottomCard().getCompareLabel().setText(dualCardDataCompare.getAvgBottom());
      lastDualCardCompare.getBottomCard().getActualLabel().setText(dualCardDataActual.getLastBottom());
      lastDualCardCompare.getBottomCard().getCompareLabel().setText(dualCardDataCompare.getLastBottom());
    } else {
      maxDualCardCompare.getBottomCard().setActualLabelValueAndUnit(dualCardDataActual.getMaxBottom(), "");
      maxDualCardCompare.getBottomCard().setCompareLabelValueAndUnit(dualCardDataCompare.getMaxBottom(), "");
      minDualCardCompare.getBottomCard().setActualLabelValueAndUnit(dualCardDataActual.getMinBottom(), "");
      minDualCardCompare.getBottomCard().setCompareLabelValueAndUnit(dualCardDataCompare.getMinBottom(), "");
      avgDualCardCompare.getBottomCard().setActualLabelValueAndUnit(dualCardDataActual.getAvgBottom(), "");
      avgDualCardCompare.getBottomCard().setCompareLabelValueAndUnit(dualCardDataCompare.getAvgBottom(), "");
      lastDualCardCompare.getBottomCard().setActualLabelValueAndUnit(dualCardDataActual.getLastBottom(), "");
      lastDualCardCompare.getBottomCard().setCompareLabelValueAndUnit(dualCardDataCompare.getLastBottom(), "");
    }
    
    // Top cards pass topCard true and bottom cards false, so setUpTrend learns which half each
    // percent belongs to.
    setPercent(maxDualCardCompare.getTopCard(), dualCardDataPercent.getMaxTop(), true);
    setPercent(maxDualCardCompare.getBottomCard(), dualCardDataPercent.getMaxBottom(), false);
    setPercent(minDualCardCompare.getTopCard(), dualCardDataPercent.getMinTop(), true);
    setPercent(minDualCardCompare.getBottomCard(), dualCardDataPercent.getMinBottom(), false);
    setPercent(avgDualCardCompare.getTopCard(), dualCardDataPercent.getAvgTop(), true);
    setPercent(avgDualCardCompare.getBottomCard(), dualCardDataPercent.getAvgBottom(), false);
    setPercent(lastDualCardCompare.getTopCard(), dualCardDataPercent.getLastTop(), true);
    setPercent(lastDualCardCompare.getBottomCard(), dualCardDataPercent.getLastBottom(), false);
  }
  
  private void showCardGroupVisible(boolean showDual, boolean compare)
  {
    // (false, false) shows the single group, (false, true) single compare, (true, false) dual and
    // (true, true) dual compare. Each call sets all four containers, so one is displayed and the
    // other three get display none.
    setContainerVisible(singleIndicatorContainer, !showDual && !compare);
    setContainerVisible(singleIndicatorContainerCompare, !showDual && compare);
    setContainerVisible(dualIndicatorContainer, showDual && !compare);
    setContainerVisible(dualIndicatorContainerCompare, showDual && compare);
  }
  
  private void setContainerVisible(Panel container, boolean visible)
  {
    // Only the inline display style changes, so the hidden groups keep their labels and can be
    // shown again without rewriting them.
    container.getElement().getStyle().setDisplay(visible ? Style.Display.BLOCK : Style.Display.NONE);
  }

  @Override
  public void setTitles(String titleTop, String titleBottom)
  {
    // Each half gets a fixed statistic title ending in a space, plus a subtitle: titleTop for top
    // cards, titleBottom for bottom cards. The plain and compare dual cards are labelled alike, so
    // switching between those groups keeps the same titles.
    minDualCard.getTopCard().setCardTitle("Min ");
    minDualCard.getTopCard().setCardSubTitle(titleTop);
    minDualCard.getBottomCard().setCardTitle("Min ");
    minDualCard.getBottomCard().setCardSubTitle(titleBottom);
    maxDualCard.getTopCard().setCardTitle("Max ");
    maxDualCard.getTopCard().setCardSubTitle(titleTop);
    maxDualCard.getBottomCard().setCardTitle("Max ");
    maxDualCard.getBottomCard().setCardSubTitle(titleBottom);
    avgDualCard.getTopCard().setCardTitle("Avg ");
    avgDualCard.getTopCard().setCardSubTitle(titleTop);
    avgDualCard.getBottomCard().setCardTitle("Avg ");
    avgDualCard.getBottomCard().setCardSubTitle(titleBottom);
    lastDualCard.getTopCard().setCardTitle("Last ");
    lastDualCard.getTopCard().setCardSubTitle(titleTop);
    lastDualCard.getBottomCard().setCardTitle("Last ");
    lastDualCard.getBottomCard().setCardSubTitle(titleBottom);
    minDualCardCompare.getTopCard().setCardTitle("Min ");
    minDualCardCompare.getTopCard().setCardSubTitle(titleTop);
    minDualCardCompare.getBottomCard().setCardTitle("Min ");
    minDualCardCompare.getBottomCard().setCardSubTitle(titleBottom);
    maxDualCardCompare.getTopCard().setCardTitle("Max ");
    maxDualCardCompare.getTopCard().setCardSubTitle(titleTop);
    maxDualCardCompare.getBottomCard().setCardTitle("Max ");
    maxDualCardCompare.getBottomCard().setCardSubTitle(titleBottom);
    avgDualCardCompare.getTopCard().setCardTitle("Avg ");
    avgDualCardCompare.getTopCard().setCardSubTitle(titleTop);
    avgDualCardCompare.getBottomCard().setCardTitle("Avg ");
    avgDualCardCompare.getBottomCard().setCardSubTitle(titleBottom);
    lastDualCardCompare.getTopCard().setCardTitle("Last ");
    lastDualCardCompare.getTopCard().setCardSubTitle(titleTop);
    lastDualCardCompare.getBottomCard().setCardTitle("Last ");
    lastDualCardCompare.getBottomCard().setCardSubTitle(titleBottom);
  }

  /**
   * The title goes to both the plain and the compare single cards.
   */
  @Override
  public void setTitle(String title)
  {
    // All single cards share one subtitle, whereas setTitles takes a separate one for each half.
    minSingleCard.setCardTitle("Min ");
    minSingleCard.setCardSubTitle(title);
    maxSingleCard.setCardTitle("Max ");
    maxSingleCard.setCardSubTitle(title);
    avgSingleCard.setCardTitle("Avg ");
    avgSingleCard.setCardSubTitle(title);
    lastSingleCard.setCardTitle("Last ");
    lastSingleCard.setCardSubTitle(title);
    minSingleCardCompare.setCardTitle("Min ");
    minSingleCardCompare.setCardSubTitle(title);
    maxSingleCardCompare.setCardTitle("Max ");
    maxSingleCardCompare.setCardSubTitle(title);
    avgSingleCardCompare.setCardTitle("Avg ");
    avgSingleCardCompare.setCardSubTitle(title);
    lastSingleCardCompare.setCardTitle("Last ");
    lastSingleCardCompare.setCardSubTitle(title);
  }
}
