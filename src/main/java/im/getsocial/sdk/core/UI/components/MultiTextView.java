/*
 * Draws a run of styled text fragments, each with its own typeface, size, colour and optional
 * outline, word-wrapped across several lines inside one custom view. addText splits a fragment
 * into words and measures each word. onMeasure packs the words greedily into lines no wider than
 * the available width, recording each line's width, height and largest stroke, and shrinks the
 * fragments while there are more lines than maxLines. onDraw replays the same wrapping against
 * those recorded line widths and places each line with calculateXOffset and calculateYOffset, so
 * it relies on onMeasure having run after the last change to the texts.
 */
package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import im.getsocial.sdk.core.configuration.TextStyle;

import java.util.ArrayList;

public class MultiTextView extends View {
  /**
   * Shared scratch object, refilled from the current fragment's foreground paint before it is read
   * in both measuring and drawing.
   */
  private Paint.FontMetrics fontMetrics;
  private ArrayList<Text> texts;
  private int gravity;
  private int maxLines;
  private int availableWidth;
  /**
   * Space width of the fragment being processed; reassigned for each fragment, so after a loop it
   * holds the last fragment's value.
   */
  private int spaceWidth;
  /**
   * Sum of all recorded line heights from the last onMeasure; vertical alignment positions this
   * whole block.
   */
  private int totalLineHeight;

  /**
   * Running state of the line being built during onMeasure's wrapping pass; lastSpaceWidth is the
   * trailing space taken off when a line is closed.
   */
  private int lineWidth, lineHeight, lineMaxStroke, lastSpaceWidth;

  /**
   * Parallel lists with one entry per wrapped line, rebuilt on every shrink pass of onMeasure;
   * index i in each list describes line i.
   */
  private ArrayList<Integer> lineMaximumStrokes;
  private ArrayList<Integer> lineWidths;
  private ArrayList<Integer> lineHeights;

  public MultiTextView(Context context) {
    super(context);
    fontMetrics = new Paint.FontMetrics();
    texts = new ArrayList<>();
    gravity = Gravity.LEFT;
    maxLines = Integer.MAX_VALUE;

    lineMaximumStrokes = new ArrayList<>();
    lineWidths = new ArrayList<>();
    lineHeights = new ArrayList<>();
  }

  private int calculateXOffset(int line) {//responsible for horizontal aligning
    // Example: view width 200, line width 120: centred gives x = 40; right-aligned with right
    // padding 10 gives x = 70.
    int lineWidth = lineWidths.get(line);
    int x;
    switch (gravity) {
      case Gravity.CENTER:
      case Gravity.CENTER_HORIZONTAL:
        x = (getWidth() - lineWidth) / 2;
        break;
      case Gravity.RIGHT:
        x = getWidth() - getPaddingRight() - lineWidth;
        break;
      default:
        x = getPaddingLeft();
        break;
    }
    return x;
  }

  private int calculateYOffset(int line) {//responsible for vertical aligning
    int strokeYOffset = 0;

    for (int i = 0; i <= line; ++i) {
      strokeYOffset += lineHeights.get(i);
    }
    strokeYOffset = strokeYOffset - lineMaximumStrokes.get(line) / 2;

    int y;
    switch (gravity) {
      case Gravity.CENTER:
      case Gravity.CENTER_VERTICAL:
        // Centres the whole block of totalLineHeight inside the space left between the top and
        // bottom padding.
        y = getPaddingTop() + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - totalLineHeight) / 2 + strokeYOffset;
        break;
      case Gravity.BOTTOM:
        y = getMeasuredHeight() - getPaddingBottom() - totalLineHeight + strokeYOffset;
        break;
      default:
        y = getPaddingTop() + strokeYOffset;
        break;
    }

    return y;
  }

  public void addText(String text, TextStyle textStyle) {
    // Empty fragments are dropped, so they add no words and no spacing.
    if (!text.isEmpty()) {
      texts.add(new Text(
        text,
        textStyle.getTypeface(),
        textStyle.getTextSizeInPixels(),
        textStyle.getTextColor(),
        textStyle.getStrokeColor(),
        (int) textStyle.getStrokeSize(),
        (int) textStyle.getStrokeXOffset(),
        (int) textStyle.getStrokeYOffset()));

      // requestLayout makes onMeasure re-wrap the lines before the next draw; invalidate schedules
      // that draw.
      requestLayout();
      invalidate();
    }
  }

  public void clear() {
    texts.clear();

    requestLayout();
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (getBackground() != null) {
      getBackground().draw(canvas);
    }

    int line = 0;
    int lineLength = 0;
    int xOffset = calculateXOffset(line);
    int yOffset = calculateYOffset(line);

    for (Text text : texts) {
      // This fragment's metrics supply fontMetrics.bottom, which lifts the text off the line's
      // bottom edge.
      text.foreground.getFontMetrics(fontMetrics);
      spaceWidth = text.spaceWidth;

      for (int wordIndex = 0; wordIndex < text.words.length; wordIndex++) {
        String word = text.words[wordIndex];
        int wordWidth = text.wordWidths[wordIndex];

        // Moves on when the word would pass the width recorded for this line, but only if
        // measuring recorded a further line; the last line takes every remaining word.
        if ((lineLength + wordWidth) > lineWidths.get(line) && lineWidths.size() > line + 1) {
          //move to the next line
          ++line;
          lineLength = 0;
          xOffset = calculateXOffset(line);
          yOffset = calculateYOffset(line);
        }

        lineLength += (spaceWidth + wordWidth);

        if (text.background != null) {
          // Both paints are centre-aligned, so x is the word's middle. The outline is drawn first,
          // shifted by the stroke offsets, so the fill is painted over it.
          canvas.drawText(word, xOffset + wordWidth / 2 + text.strokeXOffset, yOffset - fontMetrics.bottom + text.strokeYOffset, text.background);
        }

        canvas.drawText(word, xOffset + wordWidth / 2, yOffset - fontMetrics.bottom, text.foreground);

        xOffset += spaceWidth + wordWidth;
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSpec = MeasureSpec.getMode(widthMeasureSpec);
    int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSpec = MeasureSpec.getMode(heightMeasureSpec);
    int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

    // First finds the width of every word on a single line with one space after each. Example:
    // words 40 and 30, space 5: 10 + 70 = 80, then minus the final space gives 75, plus padding.
    int width = getPaddingLeft() + getPaddingRight();

    //calculating width of single line with all texts words
    for (Text text : texts) {
      spaceWidth = text.spaceWidth;
      width += spaceWidth * text.words.length;
      for (int wordWidth : text.wordWidths) {
        width += wordWidth;
      }
    }
    width -= spaceWidth;

    // With UNSPECIFIED the single-line width is kept.
    switch (widthSpec) {
      case MeasureSpec.AT_MOST:
        width = Math.min(width, widthSpecSize);
        break;

      case MeasureSpec.EXACTLY:
        width = widthSpecSize;
        break;
    }
    availableWidth = width - getPaddingLeft() - getPaddingRight();

    //calculating width and height for each line
    //if there are still too many lines
    //shrinking all texts, until one of them can't shrink anymore
    boolean textsHaveShrinkedAnyway;

    // Each pass re-wraps from scratch with the current word widths. With too many lines, every
    // fragment shrinks once and the pass repeats. The loop ends as soon as one fragment has used
    // up its shrinks; the fragments ahead of it in the list have already shrunk on that pass.
    do {
      textsHaveShrinkedAnyway = false;
      lineMaximumStrokes.clear();
      lineWidths.clear();
      lineHeights.clear();
      lineMaxStroke = 0;
      lineWidth = 0;
      lineHeight = 0;
      spaceWidth = 0;
      lastSpaceWidth = 0;

      for (Text text : texts) {
        text.foreground.getFontMetrics(fontMetrics);
        spaceWidth = text.spaceWidth;
        for (int wordWidth : text.wordWidths) {
          // Greedy wrap: a word that would overflow closes the current line, which is recorded
          // without its trailing space, and starts a new line holding this word.
          if (lineWidth + wordWidth > availableWidth) {
            lineMaximumStrokes.add(lineMaxStroke);
            lineWidths.add(lineWidth - lastSpaceWidth);
            lineHeights.add(lineHeight);

            lineMaxStroke = (int) text.strokeSize;
            lastSpaceWidth = spaceWidth;
            lineWidth = spaceWidth + wordWidth;
            // Line height is the font's top-to-bottom extent plus the line's largest stroke,
            // taking the maximum across fragments that share the line.
            lineHeight = (int) (-fontMetrics.top + fontMetrics.bottom) + lineMaxStroke;
          } else {
            lineMaxStroke = Math.max(lineMaxStroke, (int) text.strokeSize);
            lastSpaceWidth = spaceWidth;
            lineWidth += spaceWidth + wordWidth;
            lineHeight = Math.max(lineHeight, (int) (-fontMetrics.top + fontMetrics.bottom) + lineMaxStroke);
          }
        }
      }
      // Closes the final line, so the lists always have at least one entry, even when there are no
      // texts.
      lineMaximumStrokes.add(lineMaxStroke);
      lineWidths.add(lineWidth - lastSpaceWidth);
      lineHeights.add(lineHeight);

      if (lineWidths.size() > maxLines) {
        textsHaveShrinkedAnyway = true;
        for (Text text : texts) {
          if (!text.shrink()) {
            textsHaveShrinkedAnyway = false;
            break;
          }
        }
      }
    } while (textsHaveShrinkedAnyway);

    //calculating height from overall line heights
    int height;
    totalLineHeight = 0;

    //adding up all lines height
    for (int lineHeight : lineHeights) {
      totalLineHeight += lineHeight;
    }

    // Content height is the sum of the line heights plus the vertical padding, then clamped by the
    // spec mode just as the width is.
    height = totalLineHeight + getPaddingTop() + getPaddingBottom();

    switch (heightSpec) {
      case MeasureSpec.AT_MOST:
        height = Math.min(height, heightSpecSize);
        break;

      case MeasureSpec.EXACTLY:
        height = heightSpecSize;
        break;
    }

    setMeasuredDimension(width, height);
  }

  public void setGravity(int gravity) {
    this.gravity = gravity;
  }

  public void setMaxLines(int maxLines) {
    this.maxLines = maxLines;
  }

  /**
   * One styled fragment: its paints, words and per-word widths, which update recomputes whenever
   * the size changes.
   */
  private class Text {
    private static final int SHRINK_MAX_TIMES = 10;
    private static final float SHRINK_MULTIPLIER = 0.95f;

    private Paint foreground;
    private Paint background;
    private String[] words;
    private int[] wordWidths;
    private int spaceWidth;
    private float textSize;
    private float strokeSize;
    private float strokeXOffset;
    private float strokeYOffset;

    private int shrinkCounter = 0;

    public Text(String text, Typeface typeface, int textSize, int textColor, int strokeColor, int strokeSize, int strokeXOffset, int strokeYOffset) {
      this.textSize = textSize;
      this.strokeSize = strokeSize;
      this.strokeXOffset = strokeXOffset;
      this.strokeYOffset = strokeYOffset;

      foreground = new Paint(Paint.ANTI_ALIAS_FLAG);
      foreground.setTextAlign(Paint.Align.CENTER);
      foreground.setTypeface(typeface);
      foreground.setColor(textColor);

      // An outline paint exists only for a nonzero stroke; update and onDraw both skip it when it
      // is null.
      if (strokeSize != 0) {
        background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setTextAlign(Paint.Align.CENTER);
        background.setStyle(Paint.Style.STROKE);
        background.setTypeface(typeface);
        background.setColor(strokeColor);
      }

      // Splits on single spaces, so consecutive spaces produce empty words that still take up
      // spacing.
      words = text.split(" ");
      wordWidths = new int[words.length];

      update();
    }

    private boolean shrink() {
      // Scales size, stroke and offsets by 0.95 up to ten times, then returns false. Example: size
      // 20 becomes 19, then 18.05; after ten shrinks it is about 60% of the original.
      if (shrinkCounter++ < SHRINK_MAX_TIMES) {
        textSize *= SHRINK_MULTIPLIER;
        strokeSize *= SHRINK_MULTIPLIER;
        strokeXOffset *= SHRINK_MULTIPLIER;
        strokeYOffset *= SHRINK_MULTIPLIER;

        update();
        return true;
      }
      return false;
    }

    private void update() {
      foreground.setTextSize(textSize);

      if (background != null) {
        background.setTextSize(textSize);
        background.setStrokeWidth(strokeSize);
      }

      // The space narrows by the stroke while each word widens by twice the stroke. Example: space
      // 6 and stroke 2 give 4; a word of 50 measures 54.
      spaceWidth = (int) (foreground.measureText(" ") - strokeSize);

      for (int i = 0; i < words.length; ++i) {
        wordWidths[i] = (int) (foreground.measureText(words[i]) + strokeSize * 2);
      }
    }
  }
}
