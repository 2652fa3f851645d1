/*
 * Collects text segments with their colors and builds one SpannableStringBuilder. Each non-empty
 * segment gets its own ForegroundColorSpan covering exactly its characters.
 */
package com.sollavex.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.LinkedList;

public final class SpanBuilder {

  private static class Segment {
    int color;
    String text;
  }

  private final LinkedList<Segment> segments = new LinkedList<Segment>();

  public SpanBuilder append(final String text, final int color) {
    Segment segment = new Segment();
    segment.text = text;
    segment.color = color;
    segments.add(segment);
    return this;
  }

  public SpannableStringBuilder build() {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    // start tracks the builder's length, so "ab" then "cde" gives spans [0,2) and [2,5).
    int start = 0;
    for (Segment segment : segments) {
      // Null or empty text is skipped with no span and does not move later offsets.
      if (TextUtils.isEmpty(segment.text)) {
        continue;
      }
      builder.append(segment.text);
      // EXCLUSIVE_EXCLUSIVE keeps text inserted later at a span's edges out of that color.
      builder.setSpan(new ForegroundColorSpan(segment.color), start, segment.text.length() + start,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      start += segment.text.length();
    }
    return builder;
  }
}
