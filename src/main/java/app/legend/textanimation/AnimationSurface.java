/*
 * Draws the renderer's selected template at the current animation frame through a view matrix, and
 * turns touch input into edits of one selected design element or into panning and zooming of the
 * whole canvas. The matrix maps design coordinates to the screen. updateTransform builds it from
 * baseMatrix, the zoom of the pinch in progress around a pivot, and the pan translation.
 * transformPoint undoes that scale and translation, so touches can be tested against elements.
 * touchMode records the running gesture: 0 idle, 1 canvas pinch zoom, 2 panning, 3 pinch scaling
 * of the selected element. setRenderer must be called before updateSize, setTimeMs and any tap.
 */
package app.legend.textanimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import app.ads.DesignPresets;
import app.ads.DrawSurfaceView;
import app.ads.PaletteUtils;
import app.ads.SelectorRenderer;
import app.text.layer.Layer;
import app.text.layer.TextLayer;
import app.template.model.DesignElement;
import app.template.model.Template;
import app.legend.textanimation.ui.editScreen.EditActivity_new.EditSelectionListener;
import app.legend.textanimation.ui.editScreen.EditActivity_new.PlaybackCallback;

public class AnimationSurface extends DrawSurfaceView
{
	/**
	 * Screen-space pan offset, applied last in updateTransform so it is not affected by zoom.
	 */
	public float translateX;
	public float translateY;

	/**
	 * Zoom factor of the canvas pinch in progress. commitScale folds it into baseMatrix and sets
	 * it back to 1 at the start of each new canvas pinch.
	 */
	public float zoom = 1;
	/**
	 * Point the pinch zoom scales around, in coordinates before the pan translation is applied.
	 */
	public float pivotX, pivotY;
	public float focusX, focusY;

	/**
	 * Finger position minus the translation at the start of a pan, so during the pan translate =
	 * finger - offset keeps the content under the finger.
	 */
	public float touchOffsetX, touchOffsetY;

	/**
	 * Scratch buffer that transformPoint and inverseTransformPoint overwrite on every call.
	 */
	public float[] matrixValues = new float[9];
	/**
	 * Design-to-screen transform that drawFrame concatenates onto the canvas.
	 */
	public Matrix matrix = new Matrix();
	/**
	 * Accumulated zoom of earlier canvas pinches; resetZoom sets it back to identity.
	 */
	public Matrix baseMatrix = new Matrix();

	public ScaleGestureDetector scaleDetector;
	public GestureDetectorCompat gestureDetector;

	public boolean touchEnabled = true;

	/**
	 * 0 idle, 1 canvas pinch zoom, 2 panning, 3 pinch scaling of the selected element; ACTION_UP
	 * and onScaleEnd set it back to 0.
	 */
	public int touchMode;

	public DesignElement selectedElement;

	public FrameCallback callback;
	/**
	 * Current animation frame; drawFrame wraps it to 0 once it passes the template's
	 * durationFrames.
	 */
	public int frame = 0;

	public boolean autoAdvance = true;
	public SelectorRenderer renderer;

	public SelectionListener selectionListener;

	/**
	 * Total canvas zoom level; onScale keeps it between 1 and 5 and reports it as a percent.
	 */
	public float scale = 1;

	public Paint guidePaint = new Paint();

	public Paint handlePaint = new Paint();

	/**
	 * Snap guide flags set while an element is dragged, drawn by drawFrame and cleared on
	 * ACTION_UP.
	 */
	public boolean leftGuide = false;
	public boolean rightGuide = false;
	public boolean bottomGuide = false;
	public boolean topGuide = false;
	public boolean centerVerticalGuide =false;
	public boolean centerHorizontalGuide = false;

	/**
	 * Sets up a dashed, shadowed stroke in the primary color for the snap guides, and creates both
	 * gesture detectors that onTouch feeds.
	 */
	public AnimationSurface(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		guidePaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
		guidePaint.setAntiAlias(true);
		guidePaint.setStyle(Paint.Style.STROKE);
		guidePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.snap_stroke_width));
		guidePaint.setPathEffect(new DashPathEffect(new float[]{ context.getResources().getDimension(R.dimen.snap_dash_size), context.getResources().getDimension(R.dimen.snap_dash_size)}, 0));

		guidePaint.setShadowLayer(2, 0, 0, ContextCompat.getColor(context, R.color.colorSelectorBoxShadow));

		handlePaint.setColor(Color.RED);
		handlePaint.setAntiAlias(true);

		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		gestureDetector = new GestureDetectorCompat(context, new TapListener());
	}

	/**
	 * Draws nothing until a renderer is set and its template is prepared; then it draws the frame
	 * in design space, overlays the active guides and advances the frame.
	 */
	@Override
	public void drawFrame(Canvas canvas)
	{
		if(renderer == null)
		{
			return;
		}

		// A fresh 120x60 watermark is scaled from the source bitmap on every frame, before the
		// template check.
		renderer.watermark = Bitmap.createScaledBitmap(renderer.watermarkSource, 120, 60, true);

		Template template = renderer.selection;

		if(template == null || !template.prepared)
		{
			return;
		}

		canvas.save();

		// Drawing after concat happens in design coordinates, so zoom and pan apply to the
		// elements and the guides alike.
		canvas.concat(matrix);

		renderer.drawSelection(canvas, frame);

		if(leftGuide)
		{
			canvas.drawLine(0,0, 0, canvas.getHeight(), guidePaint);
		}
		if(rightGuide)
		{
			canvas.drawLine(canvas.getWidth(),0, canvas.getWidth(), canvas.getHeight(), guidePaint);
		}

		if(topGuide)
		{
			canvas.drawLine(0,0, canvas.getWidth(), 0  , guidePaint);
		}
		if(bottomGuide)
		{
			canvas.drawLine(0,canvas.getHeight(), canvas.getWidth(), canvas.getHeight() , guidePaint);
		}

		if(centerVerticalGuide)
		{
			canvas.drawLine(canvas.getWidth() / 2,0, canvas.getWidth()/2, canvas.getHeight() , guidePaint);
		}

		if(centerHorizontalGuide)
		{
			canvas.drawLine(0,canvas.getHeight()/2, canvas.getWidth(), canvas.getHeight() / 2 , guidePaint);
		}

		canvas.restore();

		// With durationFrames 90, frame runs 0 to 90 and then returns to 0, so 91 frames make up
		// one loop.
		if(autoAdvance)
		{
			frame++;

			if(frame > renderer.selection.durationFrames)
			{
				frame = 0;
			}

			// The callback receives the time in ms: frame 45 at 30 fps reports 45 * 1000 / 30 =
			// 1500.
			if(callback != null)
			{
				((PlaybackCallback) callback).onFrame((int)(frame * 1000f / renderer.selection.fps));
			}
		}
	}

	/**
	 * Copies the template's size into the parent's design size and requests a new layout, so
	 * onMeasure recomputes the scale factor.
	 */
	public void updateSize()
	{
		Template template = renderer.selection;
		designWidth = template.width;
		designHeight = template.height;

		requestLayout();
		requestLayout();
	}

	/**
	 * After the parent measure sets scaleFactor, it is passed to the renderer, so drawing follows
	 * the view's size.
	 */
	@Override
	public void onMeasure(int desiredWidth, int desiredHeight)
	{
		super.onMeasure(desiredWidth, desiredHeight);

		if(renderer != null)
		{
			renderer.zoom = scaleFactor;
			renderer.updateZoom();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent e)
	{
		if(!touchEnabled)
		{
			return true;
		}

		// Every event reaches the tap detector first, for tap selection, and then the scale
		// detector; while a pinch runs, the single-finger handling below is skipped.
		gestureDetector.onTouchEvent(e);

		scaleDetector.onTouchEvent(e);

		if (scaleDetector.isInProgress())
		{
			return true;
		}

		// touchPoint is in design coordinates for element hit tests; touchX and touchY stay raw
		// screen pixels for panning.
		Point touchPoint = transformPoint(e.getX(), e.getY());

		int touchX = (int) e.getX();
		int touchY = (int) e.getY();

		switch (e.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:

				// A press that arrives while a gesture mode is still set is consumed without
				// effect.
				if (touchMode != 0)
				{
					return true;
				}

				if (selectedElement != null)
				{
					int handle;

					// Corner handles are tested in the order 2, 3, 4, 1, so where handle
					// rectangles overlap the earlier one wins; 0 means no handle was hit.
					if (selectedElement.getHandleRect(2).contains(touchPoint.x, touchPoint.y))
					{
						handle = 2;
					}
					else if (selectedElement.getHandleRect(3).contains(touchPoint.x, touchPoint.y))
					{
						handle = 3;
					}
					else if (selectedElement.getHandleRect(4).contains(touchPoint.x, touchPoint.y))
					{
						handle = 4;
					}
					else if (selectedElement.getHandleRect(1).contains(touchPoint.x, touchPoint.y))
					{
						handle = 1;
					}
					else
					{
						handle = 0;
					}

					selectedElement.activeHandle = handle;

					boolean scaling = false;

					if(handle != 0)
					{
						selectedElement.scaling = true;

						Point anchor = selectedElement.getAnchorPoint(handle);

						// scaleBase is the press distance divided by the current scale, so on each
						// move scale = distance / scaleBase. At distance 200 and scale 2, the base
						// is 100; dragging out to 300 gives scale 3.
						selectedElement.scaleBase = PaletteUtils.distance(anchor.x, anchor.y, touchPoint.x, touchPoint.y) / selectedElement.scale;

						// The anchor is the corner kept fixed during the drag, in position units
						// (bounds divided by baseScale). Handle 1 fixes posX+width, posY+height; 2
						// fixes posX, posY+height; 3 fixes posX+width, posY. Handle 4 sets no
						// anchor.
						if(selectedElement.activeHandle == 1)
						{
							selectedElement.anchorX = selectedElement.posX + (selectedElement.bounds.width() / selectedElement.baseScale);
							selectedElement.anchorY = selectedElement.posY + (selectedElement.bounds.height() / selectedElement.baseScale);
						}
						else if(selectedElement.activeHandle == 2)
						{
							selectedElement.anchorX = selectedElement.posX;
							selectedElement.anchorY = selectedElement.posY + (selectedElement.bounds.height() / selectedElement.baseScale);
						}
						else if(selectedElement.activeHandle == 3)
						{
							selectedElement.anchorX = selectedElement.posX + (selectedElement.bounds.width() / selectedElement.baseScale);
							selectedElement.anchorY = selectedElement.posY;
						}

						scaling = true;
					}

					if (scaling)
					{
						return true;
					}

					// the rotation handle sits above the top edge, turned with the element around its pivot
					Rect bounds = selectedElement.getBounds();
					int handleX = (int) PaletteUtils.rotateX(selectedElement.rotation, bounds.centerX(), bounds.top - PaletteUtils.rotateHandleRadius, selectedElement.getCenter().x, selectedElement.getCenter().y);
					int handleY = (int) PaletteUtils.rotateY(selectedElement.rotation, bounds.centerX(), bounds.top - PaletteUtils.rotateHandleRadius, selectedElement.getCenter().x, selectedElement.getCenter().y);
					int radius = PaletteUtils.rotateHandleRadius;

					// Square hit box with sides of twice the radius, centered on the rotated
					// handle position.
					if (new Rect(handleX - radius, handleY - radius, handleX + radius, handleY + radius).contains(touchPoint.x, touchPoint.y))
					{
						selectedElement.rotating = true;

						// The starting rotation and the press point are the reference for the
						// angle computed on each move.
						selectedElement.initialRotation = selectedElement.rotation;

						selectedElement.shiftX = touchPoint.x;
						selectedElement.shiftY = touchPoint.y;

						return true;
					}

					boolean move = selectedElement.hitTest(touchPoint.x, touchPoint.y);

					if (move)
					{
						// Keeps the grab offset from the element's origin, so the element does not
						// jump so that its corner sits under the finger.
						selectedElement.touchX = touchPoint.x - (int) selectedElement.getOffsetX();
						selectedElement.touchY = touchPoint.y - (int) selectedElement.getOffsetY();
						selectedElement.moving = true;

						selectedElement.scaling = false;

						selectedElement.rotating = false;

						Log.v("move", "start move");
						return true;
					}

					if (selectedElement.hitTest(touchPoint.x, touchPoint.y))
					{
						return true;
					}
					else
					{
						// A press outside the selected element drops the selection, notifies the
						// listener and falls through to the pan check below.
						clearSelection();

						if (selectionListener != null)
						{
							((EditSelectionListener) selectionListener).onClear();
						}
					}
				}

				// Panning starts only when zoomed: scale 1.0 gives 100 and no pan, while 1.5 gives
				// 150 and switches to mode 2.
				if (touchMode == 0 && (int) (scale * 100f) != 100)
				{
					touchMode = 2;
					commitScale(2);

					touchOffsetX = touchX - translateX;
					touchOffsetY = touchY - translateY;
				}

				return true;

			case MotionEvent.ACTION_MOVE:

				// Editing a selected element takes precedence; the canvas pans only when nothing
				// is selected.
				if(touchMode == 0 || touchMode == 2)
				{
					if (selectedElement != null)
					{
						if(selectedElement.scaling)
						{
							Point anchor = selectedElement.getAnchorPoint(selectedElement.activeHandle);
							selectedElement.setScale(PaletteUtils.distance(anchor.x, anchor.y, touchPoint.x, touchPoint.y) / selectedElement.scaleBase);

							// getBounds is called to refresh the element's bounds after setScale,
							// so the repositioning below uses the new size.
							selectedElement.getBounds();

							// pos = anchor - size keeps the anchored corner fixed. With anchorX
							// 300, width 200 and baseScale 1, posX is 100; if the width grows to
							// 250, posX becomes 50.
							if (selectedElement.activeHandle == 1)
							{
								selectedElement.posX = selectedElement.anchorX - (selectedElement.bounds.width() / selectedElement.baseScale);
								selectedElement.posY = selectedElement.anchorY - (selectedElement.bounds.height() / selectedElement.baseScale);
							}
							else if (selectedElement.activeHandle == 2)
							{
								selectedElement.posX = selectedElement.anchorX;
								selectedElement.posY = selectedElement.anchorY - (selectedElement.bounds.height() / selectedElement.baseScale);
							}
							else if (selectedElement.activeHandle == 3)
							{
								selectedElement.posX = selectedElement.anchorX - (selectedElement.bounds.width() / selectedElement.baseScale);
								selectedElement.posY = selectedElement.anchorY;
							}
							else
							{
								// Handle 4 leaves the position as is, so the element grows from
								// its current posX and posY.
								if (selectedElement.activeHandle == 4)
								{
									return true;
								}
							}
						}
						else if (selectedElement.rotating)
						{
							int x2 = touchPoint.x;
							int y2 = touchPoint.y;

							Rect bounds = selectedElement.getBounds();
							int centerX = bounds.centerX();
							int centerY = bounds.centerY();

							// Vectors from the element center to the press point and to the
							// current point; atan2 of their cross and dot products gives the
							// signed angle between them.
							float startDx = selectedElement.shiftX - centerX;
							float startDy = selectedElement.shiftY - centerY;

							float currentDx = x2 - centerX;
							float currentDy = y2 - centerY;

							double dot = (startDx * currentDx) + (startDy * currentDy);
							double det = (currentDx * startDy) - (startDx * currentDy);

							// Start (100,0) and current (0,100) give dot 0 and det -10000, so
							// atan2 is -90 and the negated angle is +90: a quarter turn from right
							// of center to below it adds 90 degrees.
							float angle = -(float) (Math.atan2(det, dot) * 180 / Math.PI);

							angle += selectedElement.initialRotation;

							// kept within (-180, 180], so the bands below also work around 180
							angle = angle % 360;
							if (angle > 180) angle -= 360;
							if (angle <= -180) angle += 360;

							selectedElement.rotation = angle;

							// Snap bands of rotationSnapAngle on each side of 0, 90, 180, -180 and
							// -90. With a snap angle of 5, 3 becomes 0 and 87 becomes 90.
							if(selectedElement.rotation > -DesignPresets.rotationSnapAngle && selectedElement.rotation < DesignPresets.rotationSnapAngle)
							{
								selectedElement.rotation = 0;
							}

							if(selectedElement.rotation > -DesignPresets.rotationSnapAngle + 90 && selectedElement.rotation < DesignPresets.rotationSnapAngle + 90)
							{
								selectedElement.rotation = 90;
							}

							// With the angle at most 180, these are the bands around 180 and -180.
							if(selectedElement.rotation > -DesignPresets.rotationSnapAngle + 180)
							{
								selectedElement.rotation = 180;
							}

							if(selectedElement.rotation < DesignPresets.rotationSnapAngle - 180)
							{
								selectedElement.rotation = -180;
							}

							if(selectedElement.rotation > -DesignPresets.rotationSnapAngle - 90 && selectedElement.rotation < DesignPresets.rotationSnapAngle - 90)
							{
								selectedElement.rotation = -90;
							}
						}
						else if(selectedElement.moving)
						{
							float x = touchPoint.x;
							float y = touchPoint.y;

							// The element moves first, and snapping is then judged on the bounds
							// at that new position.
							selectedElement.setPosition(x - selectedElement.touchX, y - selectedElement.touchY);

							Rect bounds = selectedElement.getBounds();
							Log.v("bounds", "right: " + selectedElement.posX);

							// newX keeps the dragged offset unless a snap replaces it. newY starts
							// at 0 and takes the dragged offset only when the top is not snapped,
							// so a top snap puts y at 0.
							float newX = selectedElement.getOffsetX();
							float offsetY = selectedElement.getOffsetY();
							float newY = 0;

							// Guides are cleared on every move, so only the snaps that hold at
							// this position are drawn.
							leftGuide = false;
							topGuide = false;
							rightGuide = false;
							bottomGuide = false;
							centerVerticalGuide = false;
							centerHorizontalGuide = false;

							int snap = DesignPresets.snapDistance;

							// snap to the left edge
							if (bounds.left < snap && bounds.left > -snap)
							{
								leftGuide = true;
								newX = 0;
							}

							// snap to the top edge
							if (bounds.top < snap && bounds.top > -snap)
							{
								topGuide = true;
							}
							else
							{
								newY = offsetY;
							}

							Template template = renderer.selection;

							// snap to the right edge
							if (template.getScaledWidth() - DesignPresets.snapDistance < bounds.right && template.getScaledWidth() + DesignPresets.snapDistance > bounds.right)
							{
								// Places the right edge flush with the template's scaled width.
								newX = template.getScaledWidth() - bounds.width();
								rightGuide = true;
							}

							// snap to the bottom edge
							if (template.getScaledHeight() - DesignPresets.snapDistance < bounds.bottom && template.getScaledHeight() + DesignPresets.snapDistance > bounds.bottom)
							{
								newY = template.getScaledHeight() - bounds.height();
								bottomGuide = true;
							}

							// snap to the horizontal center
							if (template.getScaledWidth() / 2f - DesignPresets.snapDistance < bounds.centerX() && template.getScaledWidth() / 2f + DesignPresets.snapDistance > bounds.centerX())
							{
								// Centers horizontally: with scaled width 1000 and bounds width
								// 200, newX is 500 - 100 = 400.
								newX = template.getScaledWidth() / 2f - bounds.width() / 2;
								centerVerticalGuide = true;
							}

							// snap to the vertical center
							if (template.getScaledHeight() / 2f - DesignPresets.snapDistance < bounds.centerY() && template.getScaledHeight() / 2f + DesignPresets.snapDistance > bounds.centerY())
							{
								newY = template.getScaledHeight() / 2f - bounds.height() / 2;
								centerHorizontalGuide = true;
							}

							selectedElement.setPosition(newX, newY);
						} // moving
					} // selection
					else if (touchMode == 2)
					{
						float oldTranslateX = translateX;
						float oldTranslateY = translateY;

						// The translation follows the finger, using the offset stored on
						// ACTION_DOWN.
						translateX = touchX - touchOffsetX;
						translateY = touchY - touchOffsetY;

						// inverseTransformPoint maps a design point to screen coordinates, so
						// these are the screen positions of the content's top-left corner and of
						// the design point at the view's size.
						Point topLeft = inverseTransformPoint(0, 0);
						Point bottomRight = inverseTransformPoint(getMeasuredWidth(), getMeasuredHeight());

						// too far left bound
						if (topLeft.x > 0 && translateX > oldTranslateX)
						{
							translateX = oldTranslateX;
						}

						// too far top bound
						if (topLeft.y > 0 && translateY > oldTranslateY)
						{
							translateY = oldTranslateY;
						}

						// too far right bound
						if (bottomRight.x < getMeasuredWidth() && translateX < oldTranslateX)
						{
							translateX = oldTranslateX;
						}

						// too far bottom bound
						if (bottomRight.y < getMeasuredHeight() && translateY < oldTranslateY)
						{
							translateY = oldTranslateY;
						}

						updateTransform();
					}
				}

				return true;
			case MotionEvent.ACTION_UP:

				// Ending a touch returns to idle, stops any element drag and hides every guide.
				touchMode = 0;

				if(selectedElement != null)
				{
					selectedElement.rotating = false;
					selectedElement.scaling = false;
					selectedElement.moving = false;
				}

				leftGuide = false;
				topGuide = false;
				rightGuide = false;
				bottomGuide = false;
				centerVerticalGuide = false;
				centerHorizontalGuide = false;

				return true;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:

				return true;
		}

		// Actions not handled above, such as extra pointers going down or up, fall back to the
		// standard View handling.
		return super.onTouchEvent(e);
	}

	/**
	 * Clears the selected flag on every element of the template, not only the tracked one, then
	 * drops the selection and notifies the listener.
	 */
	public void resetElements()
	{
		Template template = renderer.selection;

		for(int i = 0; i < template.elements.size(); i++)
		{
			template.elements.get(i).selected = false;
		}

		clearSelection();

		if(selectionListener != null)
		{
			((EditSelectionListener) selectionListener).onClear();
		}
	}

	/**
	 * Resets the drag flags, so a later selection starts idle; it does not notify the listener, so
	 * callers do that where needed.
	 */
	public void clearSelection()
	{
		if(selectedElement != null)
		{
			selectedElement.selected = false;
			selectedElement.scaling = false;
			selectedElement.rotating = false;
			selectedElement.moving = false;

			selectedElement = null;
		}
	}

	/**
	 * Order matters: base, then zoom around the pivot, then translate. With base identity, zoom 2
	 * at pivot (100,100) and translate (10,0), design (100,100) maps to (110,100) and (0,0) maps
	 * to (-90,-100).
	 */
	public void updateTransform()
	{
		matrix.reset();
		matrix.preConcat(baseMatrix);
		matrix.postScale(zoom, zoom, pivotX, pivotY);
		matrix.postTranslate(translateX, translateY); // posxy setzen
	}

	/**
	 * Handles single taps: it selects the topmost active element under the tap, reports a tapped
	 * text layer of the selected element, or reports a background tap.
	 */
	public class TapListener extends GestureDetector.SimpleOnGestureListener
	{

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			// Tap positions are converted to design coordinates like those in onTouch.
			Point point = transformPoint(e.getX(), e.getY());

			if(selectedElement == null)
			{
				Template template = renderer.selection;
				DesignElement hit = null;

				// topmost element under the tap that is active in the current frame
				for(int i = template.elements.size() - 1; i >= 0; i--)
				{
					if(template.elements.get(i).hitTest(point.x, point.y) && template.elements.get(i).isActiveAt(frame))
					{
						hit = template.elements.get(i);
						break;
					}
				}

				selectedElement = hit;

				if(selectedElement != null)
				{
					selectElement(selectedElement);
					return true;
				}

				// A tap that hits no active element is reported as a background selection.
				if(selectionListener != null)
				{
					((EditSelectionListener) selectionListener).onBackgroundSelected();
				}

				return true;
			}

			// A tap inside the selected element looks for a text layer under it, tested in the
			// order of the element's properties.
			if (selectedElement.hitTest(point.x, point.y))
			{
				DesignElement element = selectedElement;
				Point pivot = element.getCenter();
				TextLayer tappedLayer = null;

				// an element without properties has no text layer to edit
				for(int i = 0; element.properties != null && i < element.properties.length; i++)
				{
					Layer[] layers = element.properties;

					if(layers[i] instanceof TextLayer && ((TextLayer) layers[i]).bounds != null)
					{
						Rect bounds = ((TextLayer) layers[i]).bounds;

						// undo the element rotation around its pivot before testing the unrotated layer bounds
						double angle = -(element.rotation * Math.PI / 180);
						double sin = Math.sin(angle);
						double cos = Math.cos(angle);

						PointF offset = new PointF(point.x - (float) pivot.x, point.y - (float) pivot.y);
						PointF rotated = new PointF((float) (offset.x * cos - offset.y * sin), (float) (offset.y * cos + offset.x * sin));
						PointF local = new PointF(rotated.x + pivot.x, rotated.y + pivot.y);

						// The bounds test includes the edges.
						if(local.x >= bounds.left && local.x <= bounds.right && local.y >= bounds.top && local.y <= bounds.bottom)
						{
							tappedLayer = (TextLayer) element.properties[i];
							break;
						}
					}
				}

				if(tappedLayer != null)
				{
					Log.v("bound", tappedLayer.key + " clicked: " + tappedLayer.text);
					if(selectionListener != null)
					{
						((EditSelectionListener) selectionListener).onTextLayerSelected(tappedLayer);
					}
					return true;
				}

				// A tap inside the element that misses every text layer drops the selection.
				clearSelection();

				if(selectionListener != null)
				{
					((EditSelectionListener) selectionListener).onClear();
				}

				return true;
			}
			
			// A tap outside the selected element changes nothing here; the press has already been
			// handled in onTouch.
			return true;
		}
	}
	
	/**
	 * Routes pinches either to scaling the selected element about its center or to zooming the
	 * canvas around the fingers.
	 */
	public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			float scaleMult = detector.getScaleFactor();

			Log.v("scale", "ScaleListener");

			// In element mode, the new scale multiplies the current one, and pos = anchor - half
			// size keeps the center fixed while the element grows or shrinks.
			if(selectedElement != null && touchMode == 3)
			{
				if(selectedElement.bounds == null)
				{
					// bounds must be set before its width and height are read below.
					selectedElement.getBounds();
				}

				selectedElement.setScale(selectedElement.scale * scaleMult);

				selectedElement.posX = selectedElement.anchorX - (selectedElement.bounds.width()/ (selectedElement.baseScale * 2));
				selectedElement.posY = selectedElement.anchorY - (selectedElement.bounds.height() / (selectedElement.baseScale * 2));

				return true;
			}

			// Canvas zoom runs only in mode 1, which onScaleBegin sets when nothing is selected.
			if(touchMode != 1)
			{
				return true;
			}

			float newScale = scale * scaleMult;

			// Steps that would push scale above 5, or below 1 while shrinking, are dropped whole.
			// From 4.8 a factor of 1.1 would give 5.28, so the step is ignored and scale stays at
			// 4.8.
			if (newScale > 5f && scaleMult > 0f)
			{
				return true;
			}
			else if (newScale < 1f && scaleMult < 1f)
			{
				return true;
			}

			// zoom covers only the current pinch, while scale accumulates the total across
			// pinches.
			zoom *= scaleMult;
			scale = newScale;

			detector.getFocusX();
			detector.getFocusY();

			updateTransform();

			// Reported as an integer percent: scale 1.25 gives 125.
			if(selectionListener != null)
			{
				((EditSelectionListener) selectionListener).onZoomChanged( (int)(scale * 100));
			}

			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			Log.v("scale", "onScaleBegin");

			if(selectedElement != null)
			{
				// Element pinch: the current scale and the element's center (pos plus half size)
				// become the references for onScale, and any drag state is cleared.
				touchMode = 3;

				selectedElement.scaleBase = selectedElement.scale;
				selectedElement.anchorX = selectedElement.posX + (selectedElement.bounds.width() / (selectedElement.baseScale * 2));
				selectedElement.anchorY = selectedElement.posY + (selectedElement.bounds.height() / (selectedElement.baseScale * 2));

				selectedElement.moving = false;
				selectedElement.rotating = false;
				selectedElement.scaling = false;

				return super.onScaleBegin(detector);
			}

			touchMode = 1;

			// Folds the previous pinch into baseMatrix, so this pinch starts at zoom 1 with its
			// own pivot.
			commitScale(1);

			focusX = detector.getFocusX();
			focusY = detector.getFocusY();

			// updateTransform zooms before it translates, so the pivot is the focus minus the
			// translation. Focus 300 with translateX 50 gives pivot 250, which the translation
			// brings back to 300.
			pivotX = focusX - translateX;
			pivotY = focusY - translateY;

			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector)
		{
			touchMode = 0;

			// When the zoom ends at 100% after truncation (for example 1.004), resetZoom also
			// removes any pan.
			if ((int) (scale * 100f) == 100)
			{
				resetZoom();
			}

			super.onScaleEnd(detector);
		}
	}

	/**
	 * Only mode 1 changes anything. Moving zoom into baseMatrix leaves the product of base and
	 * zoom unchanged, so the next updateTransform gives the same matrix.
	 */
	public void commitScale(int mode)
	{
		if (mode == 1)
		{
			baseMatrix.postScale(zoom, zoom, pivotX, pivotY);
			zoom = 1;
			pivotX = 0;
			pivotY = 0;
		}
	}

	/**
	 * Returns to an identity transform with no pan and reports 100% to the listener.
	 */
	public void resetZoom()
	{
		zoom = 1;
		scale = 1;

		translateX = 0;
		translateY = 0;

		baseMatrix.reset();
		updateTransform();

		if(selectionListener != null)
		{
			((EditSelectionListener) selectionListener).onZoomChanged((int) (scale * 100f));
		}
	}

	public void setCallback(FrameCallback callback)
	{
		this.callback = callback;
	}

	public void setFrame(int frame)
	{
		this.frame = frame;
	}

	public void setOnSelectedListener(SelectionListener listener)
	{
		selectionListener = listener;
	}

	public void setRenderer(SelectorRenderer renderer)
	{
		this.renderer = renderer;
	}

	/**
	 * Converts a time in ms to a frame through the template, which must already be set on the
	 * renderer.
	 */
	public void setTimeMs(int timeMs)
	{
		frame = renderer.selection.msToFrames(timeMs);
	}

	/**
	 * Maps screen to design coordinates using only the scale and translation entries, truncated to
	 * int. With scale 2 and translation 10, x = 110 gives 50.
	 */
	public Point transformPoint(float x, float y)
	{
		Point point = new Point();
		matrix.getValues(matrixValues);
		float scaleX = matrixValues[Matrix.MSCALE_X];
		float scaleY = matrixValues[Matrix.MSCALE_Y];
		point.x =(int) ((x + (-1 * matrixValues[Matrix.MTRANS_X])) / scaleX);
		point.y =(int) ((y + (-1 * matrixValues[Matrix.MTRANS_Y])) / scaleY);
		return point;
	}

	/**
	 * The same formula applied to the inverted matrix gives scale * x + translation, so this maps
	 * design coordinates to the screen.
	 */
	public final Point inverseTransformPoint(float x, float y)
	{
		Point point = new Point();
		Matrix inverse = new Matrix();

		matrix.invert(inverse);

		inverse.getValues(matrixValues);
		float scaleX = matrixValues[Matrix.MSCALE_X];
		float scaleY = matrixValues[Matrix.MSCALE_Y];
		point.x =(int) ((x + (-1 * matrixValues[Matrix.MTRANS_X])) / scaleX);
		point.y =(int) ((y + (-1 * matrixValues[Matrix.MTRANS_Y])) / scaleY);
		return point;
	}

	/**
	 * Receives the playback time in ms after each frame that drawFrame advances.
	 */
	public interface FrameCallback
	{
		void onFrame(int timeMs);
	}

	/**
	 * The three clip setters convert ms to frames through the template and do nothing while no
	 * element is selected.
	 */
	public void setCurrentElementStartsAt(int value)
	{
		if(selectedElement != null)
		{
			selectedElement.startsAt = renderer.selection.msToFrames(value);
		}
	}

	public void setCurrentElementClipEnd(int value)
	{
		if(selectedElement != null)
		{
			selectedElement.endClipOffset = renderer.selection.msToFrames(value);
		}
	}

	public void setCurrentElementClipStart(int value)
	{
		if(selectedElement != null)
		{
			selectedElement.startClipOffset = renderer.selection.msToFrames(value);
		}
	}

	/**
	 * Sets the selection directly and notifies the listener; the flags of any earlier selection
	 * are not touched here.
	 */
	public void selectElement(DesignElement element)
	{
		selectedElement = element;
		element.selected = true;

		if(selectionListener != null)
		{
			((EditSelectionListener) selectionListener).onElementSelected(element);
		}
	}

	/**
	 * A newly added element (already in the template) becomes the selection.
	 */
	public void addElement(DesignElement element)
	{
		clearSelection();
		selectElement(element);
	}

	/**
	 * Events for selection changes, taps on text layers or the background, and canvas zoom changes
	 * in percent.
	 */
	public interface SelectionListener
	{
		void onClear();

		void onBackgroundSelected();

		void onTextLayerSelected(TextLayer layer);

		void onElementSelected(DesignElement element);

		void onZoomChanged(int percent);
	}

	public DesignElement getSelectedElement()
	{
		return selectedElement;
	}
}
