// Stand-in for the unserved library Android-PickerView 3.x (com.bigkoo.pickerview), written from the project's call sites.
package com.bigkoo.pickerview.model;

/** An option that supplies its own display text. */
public interface IPickerViewData {
    String getPickerViewText();
}
