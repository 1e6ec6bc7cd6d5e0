package com.elrenex.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.ftigroups.elrenex.R;

/**
 * This is chips object which will display the view of chips object in MultiAutoCompleteTextview
 */
public class ChipsMultiAutoCompleteTextview extends
		MultiAutoCompleteTextView implements TextView.OnEditorActionListener {

	public ChipsMultiAutoCompleteTextview(Context context) {
		super(context);
		init(context);
	}

	public ChipsMultiAutoCompleteTextview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ChipsMultiAutoCompleteTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		// initialize action listeners and text watchers
		setOnEditorActionListener(this);
		addTextChangedListener(textWather);
	}

	// TextWatcher to watch the changes in MultiAutoCompletetextview to pick the
	// charsequence of ","
	// Once the CharSequence is found , chips will be created for entire text
	// and this will be assigned to setText() method of MultiAutoCompleteTextview
	private TextWatcher textWather = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Fires only when the inserted run starts with a comma, such as a typed comma or the
			// one appended on Done. Pasted text like "a,b" does not trigger it.
			if (count >= 1 && s.charAt(start) == ',') {
				setChips();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public void setChips() {
		// The whole text is rebuilt on each call, so every chip, earlier ones included, gets a
		// fresh image.
		if (getText().toString().contains(",")) {
			SpannableStringBuilder ssb = new SpannableStringBuilder(getText());
			// splitting lines by ","
			String[] split = getText().toString().split(",");
			int x = 0;
			LayoutInflater lf = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// looping for each chips creation.
			for (String s : split) {
				//retrieving the chips layout 
				TextView textView = (TextView) lf.inflate(
						R.layout.chips_edittext, null);
				//assign chips  Text  
				textView.setText(s);
				// UNSPECIFIED lets the chip take its natural text size with no width limit.
				int spec = MeasureSpec
						.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				textView.measure(spec, spec);
				// Without this layout pass getWidth() and getHeight() stay 0, and the bitmap below
				// would be only 10x10.
				textView.layout(0, 0, textView.getMeasuredWidth(),
						textView.getMeasuredHeight());
				//creating a bitmap for text view
				Bitmap b = Bitmap.createBitmap(textView.getWidth() + 10,
						textView.getHeight() + 10, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(b);
				c.translate(-textView.getScrollX(), -textView.getScrollY());
				//Draws the textview in canvas. 
				textView.draw(c);
				textView.setDrawingCacheEnabled(true);
				//copying the canvas to new bitmap
				Bitmap cacheBmp = textView.getDrawingCache().copy(
						Bitmap.Config.ARGB_8888, true);
				textView.destroyDrawingCache(); // We're done with the
												// drawing cache, let's free up
												// some memory
				//Bitmap drawable
				BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(),
						cacheBmp);
				// An ImageSpan sizes and draws its drawable from these bounds. Empty bounds would
				// show nothing.
				bmpDrawable.setBounds(0, 0,
						bmpDrawable.getIntrinsicWidth(),
						bmpDrawable.getIntrinsicHeight());
				// replacing text with ChipsDrawable
				ssb.setSpan(new ImageSpan(bmpDrawable), x, x + s.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Skips the piece plus its comma. For "ab,cd" the spans are [0,2) and [3,5). For
				// "a,,b" the empty piece gives a zero-length span at 2, which keeps later offsets
				// aligned.
				x = x + s.length() + 1;
			}
			//setting spannable text to MultiAutocompletetextview, unwatched so it does not start
			// the chips again
			removeTextChangedListener(textWather);
			setText(ssb);
			addTextChangedListener(textWather);
			// setting the cursor to end of chips
			setSelection(getText().length());
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// appending "," to restart chips again
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// The appended comma reaches the text watcher and turns the text into chips. Returning
			// true consumes the Done action.
			v.append(",");
			return true;
		}
		return false;
	}
}
