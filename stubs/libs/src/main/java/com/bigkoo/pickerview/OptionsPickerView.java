// Stand-in for the unserved library Android-PickerView 3.x (com.bigkoo.pickerview), written from the project's call sites.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to three linked wheels of options: the second wheel lists the options under the first's
 * selection, the third those under the first two. Submit reports the three indexes.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener optionsSelectListener;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<T> options1Items = new ArrayList<>();
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private String textContentTitle;
        private int textColorConfirm;
        private int textColorCancel;
        private int textSizeContent = 18;
        private boolean submitColorSet;
        private boolean cancelColorSet;
        private ViewGroup decorView;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public Builder setTitleText(String textContentTitle) {
            this.textContentTitle = textContentTitle;
            return this;
        }

        public Builder setSubmitColor(int textColorConfirm) {
            this.textColorConfirm = textColorConfirm;
            this.submitColorSet = true;
            return this;
        }

        public Builder setCancelColor(int textColorCancel) {
            this.textColorCancel = textColorCancel;
            this.cancelColorSet = true;
            return this;
        }

        public Builder setContentTextSize(int textSizeContent) {
            this.textSizeContent = textSizeContent;
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        optionsSelectListener = builder.optionsSelectListener;
        contentTextSize = builder.textSizeContent;
        setDecorView(builder.decorView);
        if (builder.textContentTitle != null) tvTitle.setText(builder.textContentTitle);
        if (builder.submitColorSet) btnSubmit.setTextColor(builder.textColorConfirm);
        if (builder.cancelColorSet) btnCancel.setTextColor(builder.textColorCancel);
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshWheel2(0);
                refreshWheel3(0);
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshWheel3(0);
            }
        });
        refreshAll();
    }

    private NumberPicker addWheel() {
        NumberPicker wheel = newWheel();
        wheelsRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items != null ? options1Items : new ArrayList<T>();
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        refreshAll();
    }

    /** Selects the given indexes on the wheels. */
    public void setSelectOptions(int option1, int option2, int option3) {
        setWheelValues(wheel1, texts(options1Items), option1);
        refreshWheel2(option2);
        refreshWheel3(option3);
    }

    private void refreshAll() {
        setSelectOptions(0, 0, 0);
    }

    private void refreshWheel2(int selected) {
        int i1 = wheel1.getValue();
        List<T> items = options2Items != null && i1 < options2Items.size() ? options2Items.get(i1) : null;
        setWheelValues(wheel2, texts(items), selected);
    }

    private void refreshWheel3(int selected) {
        int i1 = wheel1.getValue();
        int i2 = wheel2.getValue();
        List<T> items = null;
        if (options3Items != null && i1 < options3Items.size()) {
            List<List<T>> level = options3Items.get(i1);
            if (level != null && i2 < level.size()) items = level.get(i2);
        }
        setWheelValues(wheel3, texts(items), selected);
    }

    private static String[] texts(List<?> items) {
        if (items == null) return new String[0];
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    @Override
    protected void onSubmit(View clickView) {
        if (optionsSelectListener == null) return;
        int o1 = options1Items.isEmpty() ? 0 : wheel1.getValue();
        int o2 = wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : 0;
        int o3 = wheel3.getVisibility() == View.VISIBLE ? wheel3.getValue() : 0;
        optionsSelectListener.onOptionsSelect(o1, o2, o3, clickView);
    }
}
