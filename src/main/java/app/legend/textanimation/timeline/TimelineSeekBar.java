/*
 * Draws a timeline bar with a play/pause button on the left, a track in the middle and the current
 * time on the right, and turns touches into value, clip and element-position changes reported
 * through SeekBarCallback. In normal mode a touch or drag on the track sets the value by percent.
 * In element move mode an element's range is drawn with two clip handles, and dragging moves the
 * whole element or trims either end. onMeasure computes every coordinate that onDraw, onTouchEvent
 * and the ms/pixel conversions read, so element placement and touches depend on a prior measure
 * pass. Only the value survives instance-state saving.
 */
package app.legend.textanimation.timeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ads.PaletteUtils;
import app.legend.textanimation.R;

public class TimelineSeekBar extends View {
  public Context context;
  public int accentColor;
  public int cornerRadius;
  public int trackThickness;
  public int handleRadius;
  public int textSize;
  public int textColor;
  public int trackColor;
  public SeekBarCallback callback;
  public RectF trackRect;
  /**
   * trackLength is the track's pixel width and the divisor in every value/pixel conversion.
   */
  public int trackLength, playButtonSize, playButtonLeft, trackEndX, playButtonRight;
  public int selectedHandleRadius;
  public int bodyHalfHeight;
  public int tickHalfHeight;
  public int handleInnerRadius;
  public int progressStartX;
  public int width, height, centerY;
  public int timeTextX, timeTextY;
  public Paint trackPaint,
      progressPaint,
      tickPaint,
      handlePaint,
      progressHandlePaint,
      moveHandlePaint,
      rangePaint;
  public Paint textPaint;
  public long defaultDuration = 3000;
  public int step = 0;
  /**
   * Selects which branch onDraw and onTouchEvent take.
   */
  public boolean elementMoveMode = false;
  /**
   * Element times in ms: clipStartMs and clipEndMs are trimmed from the element's start and end,
   * and startsAtMs is its position on the timeline.
   */
  public int clipStartMs, clipEndMs, startsAtMs;
  public Rect startHandleRect, endHandleRect, playIconBounds, playButtonRect, clipRect, timeLabelRect;
  public float displayValue;
  /**
   * Pixel bounds of the whole, unclipped element.
   */
  public int elementStartX, elementEndX, elementDuration;
  /**
   * handleOffset shortens the element's right end; touchOffset keeps the finger's distance from
   * the dragged anchor so a drag does not jump.
   */
  public int handleOffset, touchOffset;
  public boolean isSeeking = false, isDraggingEnd = false, isDraggingStart = false;
  public Drawable playIcon, pauseIcon;
  public boolean isPlaying = true;
  public int value = 0, iconPadding;
  public int maxValue = 0, minValue = 0;
  public boolean playButtonPressed = false;
  public boolean timeLabelPressed;

  public TimelineSeekBar(final Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    setSaveEnabled(true);
    setBackgroundColor(Color.TRANSPARENT);

    TypedArray styledAttrs =
        context.getTheme().obtainStyledAttributes(attrs, R.styleable.TimelineSeekBar, 0, 0);
    if (styledAttrs.hasValue(R.styleable.TimelineSeekBar_tsb_trackThickness))
      trackThickness =
          styledAttrs.getDimensionPixelSize(R.styleable.TimelineSeekBar_tsb_trackThickness, 0);
    if (styledAttrs.hasValue(R.styleable.TimelineSeekBar_tsb_handleRadius)) {
      // The other handle sizes are set only here, so without this attribute they all stay 0.
      // Example: radius 10 gives body half-height 12, inner radius 5, tick half-height 8 and
      // selected radius 15.
      handleRadius = styledAttrs.getDimensionPixelSize(R.styleable.TimelineSeekBar_tsb_handleRadius, 0);
      bodyHalfHeight = (int) (handleRadius * 1.2f);
      handleInnerRadius = (int) (handleRadius * 0.5f);
      tickHalfHeight = (int) (handleRadius * 0.8f);
      selectedHandleRadius = (int) (handleRadius * 1.5f);
    }
    if (styledAttrs.hasValue(R.styleable.TimelineSeekBar_tsb_textSize))
      textSize = styledAttrs.getDimensionPixelSize(R.styleable.TimelineSeekBar_tsb_textSize, 0);
    if (styledAttrs.hasValue(R.styleable.TimelineSeekBar_tsb_textColor))
      textColor = styledAttrs.getColor(R.styleable.TimelineSeekBar_tsb_textColor, Color.RED);
    if (styledAttrs.hasValue(R.styleable.TimelineSeekBar_tsb_trackColor))
      trackColor = styledAttrs.getColor(R.styleable.TimelineSeekBar_tsb_trackColor, Color.GRAY);
    if (styledAttrs.hasValue(R.styleable.TimelineSeekBar_tsb_accentColor))
      accentColor = styledAttrs.getColor(R.styleable.TimelineSeekBar_tsb_accentColor, Color.BLACK);

    // Fixed range 0 to 100 with step 1 until setMaxValue or setMinValue change it; value 0 lies in
    // range, so it stays 0 and no callback fires.
    maxValue = 100;
    minValue = 0;
    step = 1;
    setValueInternal(value, false);
    styledAttrs.recycle();

    trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    trackPaint.setColor(trackColor);

    progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    progressPaint.setColor(accentColor);

    tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    tickPaint.setColor(getResources().getColor(R.color.white));
    tickPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.timeline_element_stroke_Width));
    tickPaint.setStyle(Paint.Style.STROKE);

    rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    rangePaint.setColor(getResources().getColor(R.color.seek_range_bg_trans));
    // Setting alpha after the color overrides any alpha the color resource carried.
    rangePaint.setAlpha(30);
    rangePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.timeline_element_stroke_Width));
    rangePaint.setStyle(Paint.Style.STROKE);

    handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    handlePaint.setColor(accentColor);

    progressHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    progressHandlePaint.setColor(accentColor);

    moveHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    moveHandlePaint.setColor(accentColor);
    moveHandlePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.timeline_element_stroke_Width));
    moveHandlePaint.setStyle(Paint.Style.STROKE);

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setTextSize(textSize);
    textPaint.setColor(textColor);
    textPaint.setTextAlign(Paint.Align.CENTER);

    playIcon = getResources().getDrawable(R.drawable.ic_play);
    pauseIcon = getResources().getDrawable(R.drawable.ic_pause);

    // iconPadding is the gap between the button and the track and between the track and the time
    // text.
    iconPadding = PaletteUtils.dpToPx(16, context);
    PaletteUtils.dpToPx(8, context);
    handleOffset = PaletteUtils.dpToPx(12, context);

  }

  public final void setProgressPercent(int pPercent, boolean pFromUser) {
    // Maps a percent onto the span. Example: 50 with max 3000 and min 0 gives 1500.
    setValueInternal(
        (int) ((pPercent / 100.0f) * (getMaxValue() - getMinValue())), pFromUser);
  }

  public final void setValueInternal(int pValue, boolean pFromUser) {
    getValue();
    // An out-of-range value falls back to the current one, so it leaves the value unchanged; a
    // value that is not a multiple of step is ignored. The callback fires only for user input, but
    // the view always redraws.
    if (pValue < minValue || pValue > maxValue) pValue = value;
    if (0 == pValue % step) value = pValue;
    displayValue = value;
    if (null != callback) {
      if (pFromUser) callback.onValueChanged(value);
    }
    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    // Clipped bounds are the element bounds moved inward by the clip times converted to pixels.
    int elementClippedEndX = getElementClippedEndX();
    int elementClippedStartX = getElementClippedStartX();
    int selectionCenterX = (elementClippedEndX - elementClippedStartX) / 2 + elementClippedStartX;

    // Draw track
    canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);

    // Draw element range with its clip handles, or the progress handle
    if (elementMoveMode) {
      // Clipping keeps element parts outside the track area from drawing; the restore comes before
      // the progress handle so that handle is never clipped.
      canvas.save();
      canvas.clipRect(clipRect);

      // Two grip ticks, 8 px either side of the clipped range's center.
      canvas.drawLine(selectionCenterX - 8, centerY -  tickHalfHeight, selectionCenterX - 8, centerY +  tickHalfHeight, tickPaint);
      canvas.drawLine(selectionCenterX + 8, centerY -  tickHalfHeight, selectionCenterX + 8, centerY +  tickHalfHeight, tickPaint);

      // The full element is drawn faintly, and the clipped part is outlined over it.
      canvas.drawRoundRect(elementStartX, centerY - bodyHalfHeight, elementEndX, centerY + bodyHalfHeight, 4, 4, rangePaint);

      canvas.drawRoundRect(elementClippedStartX, centerY - bodyHalfHeight, elementClippedEndX, centerY + bodyHalfHeight, 4, 4, tickPaint);

      // While a handle is dragged, a filled circle sits under a larger stroked ring.
      if (isDraggingStart)
        canvas.drawCircle(elementClippedStartX, centerY, handleInnerRadius * 1.5f, handlePaint);
      canvas.drawCircle(
          elementClippedStartX,
          centerY,
          isDraggingStart ? selectedHandleRadius : handleInnerRadius,
          isDraggingStart ? tickPaint : handlePaint);
      if (isDraggingEnd)
        canvas.drawCircle(elementClippedEndX, centerY, handleInnerRadius * 1.5f, handlePaint);
      canvas.drawCircle(elementClippedEndX, centerY, isDraggingEnd ? selectedHandleRadius : handleInnerRadius,
          isDraggingEnd ? tickPaint : handlePaint);
      canvas.restore();
      // Drawn after the element so the progress handle stays on top.
      canvas.drawCircle(valueToPixel((int) displayValue) + progressStartX, centerY, handleRadius, progressHandlePaint);

    } else {
      canvas.drawCircle(valueToPixel((int) displayValue) + progressStartX, centerY, handleRadius, progressPaint);
      if (isSeeking)
        canvas.drawCircle(
                valueToPixel((int) displayValue) + progressStartX,
                centerY,
                selectedHandleRadius,
                moveHandlePaint);
    }

    // Draw play pause button
    Drawable icon = isPlaying ? pauseIcon : playIcon;
    icon.setBounds(playIconBounds);
    icon.draw(canvas);

    // Draw current time
    canvas.drawText(getCurrentTime(), timeTextX, timeTextY, textPaint);
  }

  @Override
  public void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
    int desiredWidth = getPaddingLeft() + getPaddingRight();
    int width = resolveSizeAndState(desiredWidth, pWidthMeasureSpec, 0);
    int desiredHeight = getPaddingTop() + getPaddingBottom();
    // Height asks for the larger of 42dp and the handle diameter, plus vertical padding.
    int height = PaletteUtils.dpToPx(42, context);
    desiredHeight += Math.max(height, handleRadius * 2);
    height = resolveSizeAndState(desiredHeight, pHeightMeasureSpec, 0);
    setMeasuredDimension(width, height);
    this.width = getMeasuredWidth();
    this.height = getMeasuredHeight();
    centerY = this.height / 2;

    // Left to right: a 42dp button, iconPadding, the track, iconPadding, then the time text
    // against the right padding.
    playButtonSize = PaletteUtils.dpToPx(42, context);
    playButtonLeft = getPaddingLeft();
    playButtonRight = playButtonLeft + playButtonSize;
    progressStartX = playButtonRight + iconPadding;

    Rect text = new Rect();
    // "00:00" serves as a width template for the label. Example: a 60 px wide label gives
    // timeTextX = width - paddingRight - 30.
    textPaint.getTextBounds("00:00", 0, 5, text);
    timeTextX = this.width - (getPaddingRight() + (text.width() / 2));
    trackEndX = timeTextX - ((text.width() / 2) + iconPadding);
    timeTextY = centerY + (text.height() / 2);
    timeLabelRect = new Rect(timeTextX, 0, this.width, this.height);

    // Half the thickness rounds the track ends fully; the track rect is 2 * cornerRadius tall.
    cornerRadius = trackThickness / 2;
    trackLength = trackEndX - progressStartX;
    trackRect =
        new RectF(progressStartX, centerY - cornerRadius, trackEndX, centerY + cornerRadius);

    // The icon is inset by a fifth of the button size; a 42 px button gives an 8 px inset and a 26
    // px icon.
    playIconBounds = new Rect(playButtonLeft + playButtonSize / 5, centerY - playButtonSize / 2 + playButtonSize / 5, playButtonRight - playButtonSize / 5, centerY + playButtonSize / 2 - playButtonSize / 5);
    playButtonRect = new Rect(playButtonLeft, centerY - playButtonSize / 2, playButtonRight, centerY + playButtonSize / 2);
    // The clip area reaches 1.5 times the body half-height above and below center, leaving room
    // for enlarged handles.
    clipRect = new Rect(progressStartX, (int) (centerY - bodyHalfHeight * 1.5f), trackEndX, (int) (centerY + bodyHalfHeight * 1.5f));
  }

  @Override
  public boolean onTouchEvent(MotionEvent pEvent) {
    int action = pEvent.getActionMasked();
    int x = (int) pEvent.getX();
    int y = (int) pEvent.getY();
    // Down tests targets in order: button, time label, track seek in normal mode, start handle,
    // end handle, and otherwise a body drag. Button and label presses act only on up.
    if (action == pEvent.ACTION_DOWN) {
      if (playButtonRect.contains(x, y)) {
        playButtonPressed = true;
      } else if (timeLabelRect.contains(x, y)) {
        timeLabelPressed = true;
      } else if (!elementMoveMode) {
        // Example: progressStartX 100, trackLength 400 and x 300 give 50 percent, using integer
        // division.
        setProgressPercent((x - progressStartX) * 100 / trackLength, true);
        isSeeking = true;
      } else if (startHandleRect.contains(x, y)) {
        touchOffset = x - getElementClippedStartX();
        isDraggingStart = true;

      } else {
        int anchorX;
        if (endHandleRect.contains(x, y)) {
          anchorX = getElementClippedEndX();
          isDraggingEnd = true;
        } else {
          // A body drag anchors on the unclipped element start, so moves keep the finger's offset
          // from it.
          anchorX = elementStartX;
        }
        touchOffset = x - anchorX;
      }
      return true;
    }
    if (action == pEvent.ACTION_UP) {
      if (playButtonPressed) {
        if (callback != null) {
          // The play state flips only when a callback is set.
          isPlaying = !isPlaying;
          callback.onPlayChange(isPlaying);
        }
      } else if (timeLabelPressed) {
        if (callback != null) {
          callback.onDurationClick();
        }
      }
      clearPressAndDragFlags();
      return true;
    }
    if (action == pEvent.ACTION_MOVE) {
      // Moves after pressing the button are swallowed so they do not seek.
      if (playButtonPressed) return true;
      if (!elementMoveMode) {
        setProgressPercent((x - progressStartX) * 100 / trackLength, true);
        return true;
      }
      if (isDraggingStart) {
        // The clip start is the finger position less its offset, measured from the element start,
        // and is clamped so at least 500 ms stay between it and the clipped end. Example: a
        // clipped end 300 px from the start on a 600 px track with a 3000 span gives 1500 ms, so
        // the clip start is capped at 1000.
        clipStartMs = pixelToValue(x - touchOffset - elementStartX);
        if (clipStartMs <= 0) {
          clipStartMs = 0;
        }
        if (clipStartMs > pixelToValue(getElementClippedEndX() - elementStartX) - 500) {
          clipStartMs = pixelToValue(getElementClippedEndX() - elementStartX) - 500;
        }
        updateTouchRects();
        invalidate();
        if (callback != null) {
          callback.onClipStartChange(clipStartMs);
        }
      } else if (isDraggingEnd) {
        // Mirrors the start-handle case, measuring the trim back from the element end.
        clipEndMs = pixelToValue(elementEndX - (x - touchOffset));
        if (clipEndMs <= 0) {
          clipEndMs = 0;
        }
        if (clipEndMs > pixelToValue(-getElementClippedStartX() + elementEndX) - 500) {
          clipEndMs = pixelToValue(-getElementClippedStartX() + elementEndX) - 500;
        }
        updateTouchRects();
        invalidate();
        if (callback != null) {
          callback.onClipEndChange(clipEndMs);
        }
      } else {
        // A body drag recomputes startsAtMs from the finger, which can go negative, then rebuilds
        // the pixel bounds with setElement's formula; the clip times are kept, so the clipped
        // range moves with the element.
        int startX = x - touchOffset - progressStartX;
        startsAtMs = (maxValue - minValue) * startX / trackLength;
        elementStartX = valueToPixel(startsAtMs) + progressStartX + 2;
        elementEndX = (elementStartX + valueToPixel(elementDuration)) - handleOffset;
        int centerX = valueToPixel(elementDuration) / 2;

        updateTouchRects();
        invalidate();
        if (callback != null) {
          callback.onElementStartChange(startsAtMs);
        }
      }
      return true;
    } else if (action == pEvent.ACTION_CANCEL
        || action == MotionEvent.ACTION_OUTSIDE) {
      // A cancelled gesture clears the press and drag flags as up does, without its actions.
      clearPressAndDragFlags();
      return true;
    }
    return super.onTouchEvent(pEvent);
  }

  public void clearPressAndDragFlags() {
    isSeeking = false;
    playButtonPressed = false;
    timeLabelPressed = false;
    isDraggingEnd = false;
    isDraggingStart = false;
    invalidate();
  }

  public void setProgress(int pValue) {
    setValueInternal(pValue, false);
  }

  /**
   * The end trim in ms becomes pixels taken off the right edge.
   */
  private int getElementClippedEndX() {
    return elementEndX - valueToPixel(clipEndMs);
  }

  private int getElementClippedStartX() {
    return elementStartX + valueToPixel(clipStartMs);
  }

  public final int valueToPixel(final int pValue) {
    // Takes the value's fraction of the span times the track width, truncated. Example: 1500 of
    // 3000 on a 600 px track gives 300.
    return (int) (((float) pValue / (maxValue - minValue)) * trackLength);
  }

  public final int pixelToValue(final int pPixel) {
    // The integer inverse multiplies before dividing; 300 px on that track gives 1500.
    return (maxValue - minValue) * pPixel / trackLength;
  }

  public final void updateTouchRects() {
    // Each hit box spans the full height and centerY pixels either side of the clipped edge.
    startHandleRect =
            new Rect(
                    getElementClippedStartX() - centerY, 0, getElementClippedStartX() + centerY, height);
    endHandleRect =
            new Rect(getElementClippedEndX() - centerY, 0, getElementClippedEndX() + centerY, height);
  }

  // Seconds and hundredths of a second
  public String getCurrentTime() {
    // Example: 12345 ms formats as "12:34".
    return String.format("%02d:%02d", value / 1000, (value % 1000) / 10);
  }

  public int getMaxValue() {
    return maxValue;
  }

  public int getMinValue() {
    return minValue;
  }

  public String getStartsAt() {
    // The sign is split off so the magnitude formats cleanly; -1500 gives "-", 1 and 50.
    String startSign = "";
    int startV = startsAtMs;
    if (startV < 0) {
      startSign = "-";
      startV = startV * -1;
    }
    return context.getString(R.string.starts_at, startSign, startV / 1000, (startV % 1000) / 10);
  }

  public int getValue() {
    return value;
  }

  @Override
  public void onRestoreInstanceState(Parcelable pState) {
    // Expects the state from onSaveInstanceState; displayValue is reset with value so the next
    // draw matches.
    SeekBarSavedState state = (SeekBarSavedState) pState;
    super.onRestoreInstanceState(state.getSuperState());
    displayValue = value = state.savedValue;
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Parcelable parcelable = super.onSaveInstanceState();
    SeekBarSavedState state = new SeekBarSavedState(parcelable);
    state.savedValue = value;
    return state;
  }

  public void setCallback(SeekBarCallback pCallback) {
    callback = pCallback;
  }

  /**
   * Puts an element's times (ms) on the track for element mode and builds its handle hit boxes.
   */
  public void setElement(int pStartsAtMs, int pDurationMs, int pClipStartMs, int pClipEndMs) {
    startsAtMs = pStartsAtMs;
    elementDuration = pDurationMs;
    clipStartMs = pClipStartMs;
    clipEndMs = pClipEndMs;
    // Uses progressStartX and trackLength from onMeasure; the start sits 2 px right of its time,
    // and the end is shortened by handleOffset.
    elementStartX = valueToPixel(startsAtMs) + progressStartX + 2;
    elementEndX = elementStartX + valueToPixel(elementDuration) - handleOffset;
    updateTouchRects();
    invalidate();
  }

  public void setElementMoveMode(boolean pEnable) {
    elementMoveMode = pEnable;
    invalidate();
  }

  public void setMaxValue(int pMaxValue) {
    // The new span scales every later value/pixel conversion; element bounds keep their pixels
    // until setElement runs again.
    maxValue = pMaxValue;
    invalidate();
    requestLayout();
  }

  public void setMinValue(int pMinValue) {
    minValue = pMinValue;
    invalidate();
    requestLayout();
  }

  public void setState(boolean pState) {
    // Changes the icon shown at the next redraw without notifying the callback.
    isPlaying = pState;
  }

  /**
   * onValueChanged fires only for user seeks; the clip and start callbacks fire on each move
   * during their drags; onPlayChange and onDurationClick fire on touch up.
   */
  public static interface SeekBarCallback {
    void onValueChanged(int pMilliSeconds);

    void onClipStartChange(int pClipStartMs);

    void onClipEndChange(int pClipEndMs);

    void onElementStartChange(int pStartsAtMs);

    void onPlayChange(boolean playing);

    void onDurationClick();
  }

  /**
   * Adds the value after the superclass state; the parcel read and write must stay in the same
   * order.
   */
  public static class SeekBarSavedState extends BaseSavedState {
    public int savedValue;
    public static final Creator<SeekBarSavedState> CREATOR =
        new Creator<SeekBarSavedState>() {
          public SeekBarSavedState createFromParcel(Parcel pIn) {
            return new SeekBarSavedState(pIn);
          }

          public SeekBarSavedState[] newArray(int pSize) {
            return new SeekBarSavedState[pSize];
          }
        };

    public SeekBarSavedState(Parcelable pSuperState) {
      super(pSuperState);
    }

    private SeekBarSavedState(Parcel pIn) {
      super(pIn);
      savedValue = pIn.readInt();
    }

    public void writeToParcel(Parcel pOut, int pFlags) {
      super.writeToParcel(pOut, pFlags);
      pOut.writeInt(savedValue);
    }
  }
}
