/*
 * Edits one text sticker: an edit text shows the typed text while a TextData instance collects
 * text, font, alignment, text colour and background colour with their alphas, and the OK button
 * hands that instance to a TextApplyListener. onCreateView wires everything: it builds the
 * TextData from the "text_data" argument or from a default placed by screen size, hooks up the
 * toolbar, two opacity seekbars and three grids, and sizes a container to the keyboard height.
 * Toolbar clicks go through showTab, which toggles the font, colour and background panels and then
 * the icons via refreshTab and updateTabIcons. Typed text reaches textData.text through
 * TextInputWatcher, with "Preview Text" standing in for empty input.
 */
package app.canvas.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import art.luxury.widgets.collage.TextStickerEditText;
import art.luxury.widgets.textsticker.TextData;

import com.photo.frame.collageFunction.textsticker.MyPaint;

import app.canvas.adapter.ColorGridAdapter;
import app.canvas.adapter.FontListAdapter;

import app.util.DialogUtils;

import common.ui.text.font.util.FontLoader;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

import java.io.IOException;

/**
 * All views, textData and activity are assigned in onCreateView, and every listener reads them;
 * textData is only assigned when the fragment has arguments, so the setters and handlers below
 * expect arguments to have been set.
 */
public class TextStickerFragment extends Fragment {

    /**
     * One instance serves all six toolbar buttons and dispatches on the clicked view's id; ids it
     * does not know fall through with no effect.
     */
    public class ToolClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            int id = view.getId();
            if(id == R.id.text_lib_font)
            {
                // The keyboard is hidden first so the font grid is shown in its place.
                DialogUtils.hideKeyboard(getActivity());
                showTab(TAB_FONT);
            }
            else
            {
                if(id == R.id.text_lib_keyboard)
                {
                    // toggleSoftInput flips the keyboard state, so tapping this button while the
                    // keyboard is already up can hide it again.
                    showTab(TAB_KEYBOARD);
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                else
                {
                    if(id == R.id.text_lib_color)
                    {
                        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        showTab(TAB_COLOR);
                    }
                    else
                    {
                        if(id == R.id.text_lib_bg_color)
                        {
                            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            showTab(TAB_BACKGROUND);
                        }
                        else
                        {
                            if(id == R.id.text_lib_align)
                            {
                                // The field is pre-incremented and the result taken modulo 3, and
                                // setAlignment stores that value back, so the field cycles 0, 1,
                                // 2: from 2 it becomes 3, and 3 % 3 = 0 returns to left.
                                setAlignment(++alignment % 3);
                            }
                            else
                            {
                                if(id == R.id.text_lib_ok)
                                {
                                    // The text is accepted only when it is non-empty and not
                                    // "Preview Text" in any letter case; since the watcher stores
                                    // "Preview Text" for an empty field, an empty edit text
                                    // reaches the toast below instead of the listener.
                                    String text = textData.text;
                                    if( text.compareToIgnoreCase("Preview Text") != 0 && text.length() != 0 ){
                                        if(text.length() == 0){
                                            textData.text = "Preview Text";
                                        }
                                        else {
                                            textData.text = text;
                                        }
                                        // A missing listener is allowed; the keyboard is still
                                        // hidden and the method returns without showing the toast.
                                        if (TextStickerFragment.this.listener != null) {
                                            TextStickerFragment.this.listener.apply(TextStickerFragment.this.textData);
                                        }
                                        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                        return;
                                    }
                                    // Falls back to the current host activity when the cached one
                                    // is null, so the toast has a context.
                                    if(activity == null){
                                        activity =  TextStickerFragment.this.getActivity();
                                    }
                                    Toast toast = Toast.makeText(activity, TextStickerFragment.this.getString(R.string.canvas_text_enter_text), Toast.LENGTH_LONG);
                                    // Keeps the toast centred while halving its default offsets.
                                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                                    toast.show();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by both opacity seekbars and told apart by seekbar id; progress outside 0..255 is
     * ignored, which matches the alpha range of a colour.
     */
    public class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            if(seekBar.getId() == R.id.seekbar_text_color_opacity)
            {
                if(progress>=0 && progress<=255)
                {
                    // The alpha lives in the paint, so the paint's full colour is pushed to the
                    // edit text to make the preview show the same transparency.
                    textData.paint.setAlpha(progress);
                    editText.setTextColor(textData.paint.getColor());
                }
            }
            else
            {
                if(seekBar.getId() == R.id.seekbar_text_background_color_opacity)
                {
                    if(progress>=0 && progress<=255)
                    {
                        // The background alpha is stored in textData and the colour it then
                        // reports is applied, so the preview and the saved data stay in step.
                        textData.setBackgroundAlpha(progress);
                        editText.setBackgroundColor(textData.getBackgroundColor());
                    }
                }
            }
        }

        /**
         * Nothing to do at the start or end of a drag; each change is applied as it happens in
         * onProgressChanged.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {

        }
    }

    /**
     * Only onTextChanged does work; it copies the whole current text on each change rather than
     * tracking the edited range.
     */
    public class TextInputWatcher implements TextWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String value = "Preview Text";
            // An empty string compares equal only to "", so any non-empty input replaces the
            // default, and textData.text is never left empty.
            if(s.toString().compareToIgnoreCase("") != 0)
            {
                value = s.toString();
            }
            textData.text = value;
        }
    }


    /**
     * Cached from getActivity() in onCreateView and reused for system services, resources and
     * adapters.
     */
    public Activity activity;
    public FontListAdapter fontAdapter;
    public ImageView alignButton;
    public ImageView bgColorButton;

    public ImageView colorButton;
    public View backgroundColorContainer;
    public GridView backgroundColorGrid;
    public GridView colorGrid;

    public View colorContainer;
    /**
     * 0 is left, 1 centre, 2 right; setAlignment keeps it in step with the paint and the edit text
     * gravity.
     */
    public int alignment = 0;
    /**
     * Unselected icon for the current alignment, which updateTabIcons puts back on the align
     * button whenever a tab is chosen.
     */
    public int alignIcon = R.drawable.ic_paragraph;
    /**
     * Asset file names under "font_text"; stays null if listing the folder fails.
     */
    public String[] fonts;
    public GridView fontGrid;
    public ImageView fontButton;
    public ImageView keyboardButton;
    public TextStickerEditText editText;
    public TextApplyListener listener;
    public ImageView okButton;

    public TextData textData;
    public SeekBar.OnSeekBarChangeListener opacityListener = new OpacitySeekListener();
    public View.OnClickListener toolClickListener = new ToolClickListener();
    /**
     * Indexed by the TAB_ constants and filled with the four tab buttons in onCreateView.
     */
    public View[] tabViews = new View[4];

    /**
     * These values are both indexes into tabViews and the arguments accepted by showTab and
     * updateTabIcons.
     */
    public final int TAB_KEYBOARD = 0;
    public final int TAB_FONT = 1;
    public final int TAB_COLOR = 2;
    public final int TAB_BACKGROUND = 3;

    /**
     * Highlights the button of the given tab with its selected icon and gives the other three
     * their plain icons; the align button always gets alignIcon. For example, tab 2 sets
     * ic_color_sel and plain keyboard, font and background icons. Any value outside 0..3 returns
     * without touching the icons.
     */
    public final void updateTabIcons(int activeTab)
    {
        if(activeTab != TAB_KEYBOARD)
        {
            if(activeTab != TAB_FONT)
            {
                if(activeTab != TAB_COLOR)
                {
                    if(activeTab != TAB_BACKGROUND)
                    {
                        return;
                    }
                    keyboardButton.setImageResource(R.drawable.ic_keyboard);
                    fontButton.setImageResource(R.drawable.ic_font);
                    colorButton.setImageResource(R.drawable.ic_color);
                    bgColorButton.setImageResource(R.drawable.ic_text_bg_color_sel);
                    alignButton.setImageResource(alignIcon);
                    return;
                }
                keyboardButton.setImageResource(R.drawable.ic_keyboard);
                fontButton.setImageResource(R.drawable.ic_font);
                colorButton.setImageResource(R.drawable.ic_color_sel);
                bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
                alignButton.setImageResource(alignIcon);
                return;
            }
            keyboardButton.setImageResource(R.drawable.ic_keyboard);
            fontButton.setImageResource(R.drawable.ic_font_sel);
            colorButton.setImageResource(R.drawable.ic_color);
            bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
            alignButton.setImageResource(alignIcon);
            return;
        }
        keyboardButton.setImageResource(R.drawable.ic_keybroad_sel);
        fontButton.setImageResource(R.drawable.ic_font);
        colorButton.setImageResource(R.drawable.ic_color);
        bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
        alignButton.setImageResource(alignIcon);
    }

    /**
     * Focus is requested again each time the fragment resumes, so typing goes to the edit text.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.editText.requestFocus();
    }

    /**
     * The host sets this before the user presses OK; a null listener is tolerated by the OK
     * handler.
     */
    public void setListener(TextApplyListener textApplyListener) {
        this.listener = textApplyListener;
    }

    /**
     * apply receives the fragment's own textData object, the same one it keeps editing while it
     * stays open.
     */
    public interface TextApplyListener {
        void apply(TextData textData);
    }

    /**
     * 1 means centre and 2 means right; any other value falls back to left. The gravity matches
     * the Paint.Align used for drawing.
     */
    public void setAlignment(int alignment) {
        // The raw value is stored, so a value outside 0..2 is kept in the field while the text is
        // drawn left-aligned.
        this.alignment = alignment;
        Paint.Align align = Paint.Align.LEFT;
        this.alignIcon = R.drawable.ic_paragraph_left;
        int gravity = Gravity.LEFT;
        int selectedIcon = R.drawable.ic_paragraph_left_sel;
        if (alignment == 1) {
            align = Paint.Align.CENTER;
            gravity = Gravity.CENTER;
            selectedIcon = R.drawable.ic_paragraph_center_sel;
            this.alignIcon = R.drawable.ic_paragraph_center;
        }
        if (alignment == 2) {
            align = Paint.Align.RIGHT;
            gravity = Gravity.RIGHT;
            selectedIcon = R.drawable.ic_paragraph_right_sel;
            this.alignIcon = R.drawable.ic_paragraph_right;
        }
        // Gravity and Paint.Align are set together so the edit text preview lines up the same way
        // the sticker will be drawn.
        this.editText.setGravity(gravity);
        this.textData.paint.setTextAlign(align);
        // The align button gets its selected icon, while alignIcon keeps the plain one for later
        // tab switches; the four tab buttons all lose their highlight here.
        this.alignButton.setImageResource(selectedIcon);
        this.keyboardButton.setImageResource(R.drawable.ic_keyboard);
        this.fontButton.setImageResource(R.drawable.ic_font);
        this.colorButton.setImageResource(R.drawable.ic_color);
        this.bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
    }

    /**
     * Thin wrapper that only redraws the toolbar icons for the given tab.
     */
    public void refreshTab(int tab) {
        updateTabIcons(tab);
    }


    /**
     * The keyboard tab hides all three panels; each other tab shows only its own panel. Values
     * outside 0..3 do nothing.
     */
    public void showTab(int tab) {
        if (tab == TAB_KEYBOARD) {
            this.fontGrid.setVisibility(View.GONE);
            this.colorContainer.setVisibility(View.GONE);
            this.backgroundColorContainer.setVisibility(View.GONE);
            refreshTab(TAB_KEYBOARD);
        } else if (tab == TAB_FONT) {
            this.fontGrid.setVisibility(View.VISIBLE);
            this.colorContainer.setVisibility(View.GONE);
            this.backgroundColorContainer.setVisibility(View.GONE);
            refreshTab(TAB_FONT);
        } else if (tab == TAB_COLOR) {
            this.fontGrid.setVisibility(View.GONE);
            this.colorContainer.setVisibility(View.VISIBLE);
            this.backgroundColorContainer.setVisibility(View.GONE);
            refreshTab(TAB_COLOR);
        } else if (tab == TAB_BACKGROUND) {
            this.fontGrid.setVisibility(View.GONE);
            this.colorContainer.setVisibility(View.GONE);
            this.backgroundColorContainer.setVisibility(View.VISIBLE);
            refreshTab(TAB_BACKGROUND);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if(isVisible()){
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching to the parent, as the fragment manager adds the view itself.
        View rootView = layoutInflater.inflate(R.layout.fragment_canvas_texview, viewGroup, false);
        this.activity = getActivity();
        ((SeekBar) rootView.findViewById(R.id.seekbar_text_color_opacity)).setOnSeekBarChangeListener(this.opacityListener);
        ((SeekBar) rootView.findViewById(R.id.seekbar_text_background_color_opacity)).setOnSeekBarChangeListener(this.opacityListener);
        this.keyboardButton = rootView.findViewById(R.id.text_lib_keyboard);
        this.fontButton = rootView.findViewById(R.id.text_lib_font);
        this.colorButton = rootView.findViewById(R.id.text_lib_color);
        this.bgColorButton = rootView.findViewById(R.id.text_lib_bg_color);
        this.alignButton = rootView.findViewById(R.id.text_lib_align);
        this.okButton = rootView.findViewById(R.id.text_lib_ok);
        // The order here matches TAB_KEYBOARD, TAB_FONT, TAB_COLOR and TAB_BACKGROUND.
        this.tabViews[0] = this.keyboardButton;
        this.tabViews[1] = this.fontButton;
        this.tabViews[TAB_COLOR] = this.colorButton;
        this.tabViews[TAB_BACKGROUND] = this.bgColorButton;
        this.keyboardButton.setOnClickListener(this.toolClickListener);
        this.fontButton.setOnClickListener(this.toolClickListener);
        this.colorButton.setOnClickListener(this.toolClickListener);
        this.bgColorButton.setOnClickListener(this.toolClickListener);
        this.alignButton.setOnClickListener(this.toolClickListener);
        this.okButton.setOnClickListener(this.toolClickListener);
        this.editText = rootView.findViewById(R.id.text_lib_edittext);
        // Keeps the layout's input type and adds the no-suggestions flag and the filter variation.
        this.editText.setInputType(this.editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no saved data a default sticker is built; otherwise the saved sticker is loaded
            // for editing.
            TextData savedData = (TextData) arguments.getSerializable("text_data");
            if (savedData == null) {
                // The default font size comes from the dimension resource myFontSize.
                TextData newData = new TextData(this.activity.getResources().getDimension(R.dimen.myFontSize));
                float screenWidth = getResources().getDisplayMetrics().widthPixels;
                float screenHeight = getResources().getDisplayMetrics().heightPixels;
                Rect rect = new Rect();
                // The bounds of "Preview Text" (12 characters) give the width used to centre the
                // default text.
                newData.paint.getTextBounds("Preview Text", 0, 12, rect);
                // Centres horizontally and places it a third of the way down; for a 1080 by 1920
                // screen and a 300 px wide bound, x = 540 - 150 = 390 and y = 640. rect.width() /
                // 2 is integer division, so a 301 px width still gives 150.
                newData.x = (screenWidth / 2.0f) - ((float) (rect.width() / 2));
                newData.y = screenHeight / 3.0f;
                this.editText.setText("");
                this.textData = new TextData();
                this.textData.copyFrom(newData);
            } else {
                // A new TextData receives a copy, so edits go to a separate instance rather than
                // the argument's object.
                this.textData = new TextData();
                this.textData.copyFrom(savedData);
                if (!this.textData.text.equals("Preview Text")) {
                    this.editText.setText(this.textData.text, TextView.BufferType.EDITABLE);
                }
                // Must run after textData is assigned, because setAlignment writes the paint
                // alignment and reads textData.paint.
                setAlignment(MyPaint.getAlignment(this.textData.paint));
                this.editText.setTextColor(this.textData.paint.getColor());
                // The placeholder is shown as an empty field; these setText calls run before the
                // watcher is added further down, so they do not change textData.text.
                this.editText.setText(this.textData.text.equals("Preview Text") ? "" : this.textData.text);
                // The font is applied to textData's paint and loaded again for the edit text; if
                // loading returns null the edit text keeps its current typeface.
                if (this.textData.getFontPath() != null) {
                    this.textData.setFont(this.textData.getFontPath(), this.activity);
                    Typeface typeface = FontLoader.load(this.activity, this.textData.getFontPath());
                    if (typeface != null) {
                        this.editText.setTypeface(typeface);
                    }
                }
                ((SeekBar) rootView.findViewById(R.id.seekbar_text_background_color_opacity)).setProgress(this.textData.getBackgroundAlpha());
                ((SeekBar) rootView.findViewById(R.id.seekbar_text_color_opacity)).setProgress(this.textData.paint.getAlpha());
                // The seekbars above already report to opacityListener when their value changes;
                // this line also applies the background colour directly.
                this.editText.setBackgroundColor(this.textData.getBackgroundColor());
            }
        }
        this.colorContainer = rootView.findViewById(R.id.gridViewColorContainer);
        this.backgroundColorContainer = rootView.findViewById(R.id.gridViewBackgroundColorContainer);
        this.fontGrid = rootView.findViewById(R.id.gridview_font);
        try {
            // Lists font file names from the assets folder; on failure fonts stays null and a
            // message is shown.
            this.fonts = getActivity().getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            DialogUtils.showMessage(getContext(), "Không load được fonts");
        }
        this.fontAdapter = new FontListAdapter(this.activity, R.layout.item_row_text_sticker, this.fonts);
        this.fontGrid.setAdapter(this.fontAdapter);
        this.fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The same "font_text/" path goes to the edit text and to textData; textData gets
                // the path even when the typeface fails to load.
                Typeface typeface = FontLoader.load(TextStickerFragment.this.activity, "font_text/" + TextStickerFragment.this.fonts[index]);
                if (typeface != null) {
                    TextStickerFragment.this.editText.setTypeface(typeface);
                }
                TextStickerFragment.this.textData.setFont("font_text/" + TextStickerFragment.this.fonts[index], TextStickerFragment.this.activity);
            }
        });

        final RelativeLayout container = rootView.findViewById(R.id.text_lib_container);
        final RelativeLayout mainLayout = rootView.findViewById(R.id.text_lib_main_layout);
        // Size the container to the area hidden by the soft keyboard
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = mainLayout.getHeight();
                Rect rect = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(rect);
                // The height missing from the visible frame is taken as the keyboard; for example
                // a 1800 px layout with a visible frame from 0 to 1000 gives 800, and the
                // container becomes 800 px tall. Differences of 150 px or less are ignored, so
                // when the keyboard closes the container keeps its last height.
                int keyboardHeight = height - (rect.bottom - rect.top);
                if (keyboardHeight > 150 && container.getLayoutParams().height != keyboardHeight) {
                    container.getLayoutParams().height = keyboardHeight;
                    container.requestLayout();
                }
            }
        });
        this.editText.requestFocus();

        // Added after all setText calls above, so only user edits from here on reach
        // textData.text.
        this.editText.addTextChangedListener(new TextInputWatcher());
        this.editText.setFocusableInTouchMode(true);
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the edit text still handle the touch itself, for example for
                // cursor placement.
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    // Any tap on the edit text returns to the keyboard tab, closing an open font
                    // or colour panel.
                    TextStickerFragment.this.showTab(TAB_KEYBOARD);
                }
                return false;
            }
        });
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.editText, 0);
        this.backgroundColorGrid = rootView.findViewById(R.id.gridViewBackgroundColor);
        // Each grid item is an Integer colour taken from TextData.backgroundColors.
        this.backgroundColorGrid.setAdapter(new ColorGridAdapter(this.activity, TextData.backgroundColors));
        this.backgroundColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The picked colour is stored in textData and the colour it then reports is
                // applied, so the current background alpha is reflected in the preview.
                TextStickerFragment.this.textData.setBackgroundColor((Integer) TextStickerFragment.this.backgroundColorGrid.getItemAtPosition(position));
                TextStickerFragment.this.editText.setBackgroundColor(TextStickerFragment.this.textData.getBackgroundColor());
            }
        });
        this.colorGrid = rootView.findViewById(R.id.gridViewColor);
        this.colorGrid.setAdapter(new ColorGridAdapter(this.activity, Color.WHITE));
        this.colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // setTextColor returns the colour the edit text should show, so textData and the
                // preview are updated in one step.
                TextStickerFragment.this.editText.setTextColor(TextStickerFragment.this.textData.setTextColor(((Integer) TextStickerFragment.this.colorGrid.getItemAtPosition(position)).intValue()));
            }
        });
        return rootView;
    }

    /** Sizes the container to the keyboard; taken off the window's observer with the view. */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void onDestroyView() {
        // getView() is still available here; removing the listener stops it from resizing a
        // container that is being torn down.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Each cached typeface slot is cleared before the list itself is dropped; an adapter that
        // was never created is skipped.
        if (this.fontAdapter != null) {
            if (this.fontAdapter.typefaces != null) {
                int size = this.fontAdapter.typefaces.size();
                for (int i = 0; i < size; i++) {
                    this.fontAdapter.typefaces.set(i, null);
                }
            }
            this.fontAdapter.typefaces = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
