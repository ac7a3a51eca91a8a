/*
 * Builds the answer rows of one question in a ListView and writes the user's answer into
 * UserApp.questionList under questionId. When require is set, it also records in
 * UserApp.requireList whether the answer is missing. type picks the row kind: 1 gives radio
 * options, 3 checkboxes, 5 one text field and 7 a number picker; any other value gives a fixed
 * layout with no listener. For types 1 and 3, otherCase adds one row after the titles with a text
 * field for a custom answer. Fields remember inflated rows so a listener in one row can uncheck or
 * clear another. getView inflates a new row on every call.
 */
package user.khedmat.online.Adapters;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.HorizontalNumberPicker;

public class QuestionDetailsListAdapter extends BaseAdapter {
    /**
     * questionId is the key under which this question's answer and its require flag are stored.
     */
    private int type, questionId;
    private Activity mContext;
    private List<String> titleList;
    LinearLayout layRoot;
    TextView txtTitle, txtDetails;
    /**
     * lastView is the radio row checked last. The other two are the free-text rows of a radio
     * question and of a checkbox question.
     */
    View lastView = null, editTextType1lastView = null, editTextType3lastView = null;
    /**
     * Checkbox rows in the order they were checked. Rows are only ever added, so a row checked
     * twice appears twice.
     */
    ArrayList<View> lastViewList = new ArrayList<>();
    /**
     * Comma-prefixed checked titles. Checking A and then B gives ",A,B".
     */
    String checkBoxValues = "";
    Boolean otherCase;
    /**
     * When false, setReplaceRequireList does nothing.
     */
    Boolean require;

    public QuestionDetailsListAdapter(Activity mContext, List<String> titleList,
                                      int type, Boolean otherCase, int questionId, Boolean require) {
        this.mContext = mContext;
        this.titleList = titleList;
        this.type = type;
        this.otherCase = otherCase;
        this.questionId = questionId;
        this.require = require;
    }

    @Override
    public int getCount() {
        // The free-text row comes after the titles. Three titles give four rows, and the extra one
        // sits at position 3, equal to titleList.size().
        if (otherCase){
            return titleList.size() + 1;
        }
        else{
            return titleList.size();}
    }

    @Override
    public Object getItem(int position) {
        // No item object is kept, so callers work by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the row count. getItemViewType is not overridden, so every row reports
        // BaseAdapter's type 0.
        if (otherCase){
            return titleList.size() + 1;
        }
        else{
            return titleList.size();}
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = mContext.getLayoutInflater();
        if (type == 1) {//radio
            // The free-text row of a radio question.
            if (otherCase && position == titleList.size()) {
            //end item
                View finalConvertView = layoutInflater.inflate(R.layout.question_edit_text_end_item_raw, parent, false);
                final RadioButton radio = finalConvertView.findViewById(R.id.radio);
                final EditText editText = finalConvertView.findViewById(R.id.editText);
                GeneralHelper.setNurmalTypeFace(editText);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each change stores the whole text as the answer, including "" once the
                        // field is emptied.
                        UserApp.questionList.put(questionId, String.valueOf(s));
                        // Empty text unchecks this row's marker and marks the answer missing. Any
                        // text checks it, marks the answer present and unchecks the option chosen
                        // last.
                        if (s.length() == 0) {
                            radio.setChecked(false);setReplaceRequireList(true);
                        }else {
                            radio.setChecked(true);setReplaceRequireList(false);
                            if (lastView != null) {
                                RadioButton radio = lastView.findViewById(R.id.radio);
                                radio.setChecked(false);
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // Kept so that choosing a listed option can clear this row.
                editTextType1lastView = finalConvertView;
                return finalConvertView;
            }
            else {
                final View finalConvertView;
                finalConvertView = layoutInflater.inflate(R.layout.question_radio_button_raw, parent, false);
                RadioButton radio = finalConvertView.findViewById(R.id.radio);
                radio.setText(titleList.get(position));
                GeneralHelper.setNurmalTypeFace(radio);
                // Only checks are handled. A row unchecked by another row leaves the stored answer
                // alone.
                radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked){
                            // This row itself may still be lastView (unchecked meanwhile by the
                            // free-text row), and is then left checked.
                            if (lastView != null && lastView != finalConvertView) {
                                RadioButton radio = lastView.findViewById(R.id.radio);
                                radio.setChecked(false);
                            }
                            // Unchecks and empties the free-text row, so only the listed option
                            // stays chosen.
                            if (editTextType1lastView != null) {
                                EditText editText = (EditText) editTextType1lastView.findViewById(R.id.editText);
                                RadioButton radio = (RadioButton) editTextType1lastView.findViewById(R.id.radio);
                                radio.setChecked(false);
                                editText.setText("");
                            }
                            // The option's title text itself is stored as the answer. Both run
                            // after the free-text row is cleared, so its watcher's "" and missing
                            // flag are overwritten.
                            UserApp.questionList.put(questionId, titleList.get(position));
                            setReplaceRequireList(false);
                            // Remembered so the next choice or the free text can uncheck this row.
                            lastView = finalConvertView;
                        }
                    }
                });

                return finalConvertView;
            }
        } else if (type == 3) {//checkBox
            // The free-text row of a checkbox question.
            if (otherCase && position == titleList.size()) {
            //end item
                View finalConvertView = layoutInflater.inflate(R.layout.question_edit_text_end_item_raw, parent, false);
                final RadioButton radio = finalConvertView.findViewById(R.id.radio);
                final EditText editText = finalConvertView.findViewById(R.id.editText);
                GeneralHelper.setNurmalTypeFace(editText);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // An empty field only unchecks its marker. The stored answer and the
                            // require flag stay as last set.
                            if (s.length() == 0) {
                            radio.setChecked(false);
                            } else {
                            // Every checkbox row checked so far is unchecked, then non-empty text
                            // replaces the whole stored answer, so the unchecking doesn't store
                            // over it.
                            radio.setChecked(true);
                            setReplaceRequireList(false);
                            for (View view : lastViewList) {
                                // Each uncheck fires that row's listener, which removes its title
                                // from checkBoxValues. ",A" ends as "". Rows already unchecked
                                // fire nothing.
                                CheckBox checkBox = view.findViewById(R.id.check);
                                checkBox.setChecked(false);
                            }
                            UserApp.questionList.put(questionId, String.valueOf(s));
                            }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // Kept so that checking a box can clear this row.
                editTextType3lastView = finalConvertView;
                return finalConvertView;
            }
            else {
            final View finalConvertView;
            finalConvertView = layoutInflater.inflate(R.layout.question_check_box_raw, parent, false);
            final CheckBox checkBox = finalConvertView.findViewById(R.id.check);
            checkBox.setText(titleList.get(position));
            GeneralHelper.setNurmalTypeFace(checkBox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Checking any box counts as answering.
                        setReplaceRequireList(false);
                        // Appends ",title" to this adapter's copy of the checked titles, so a
                        // free-text answer stored before is not kept. Checking "B" while ",A" is
                        // checked gives ",A,B".
                        checkBoxValues = checkBoxValues + "," + titleList.get(position);
                        UserApp.questionList.put(questionId, checkBoxValues);lastViewList.add(finalConvertView);
                        // Emptying the free-text field runs its watcher with "". That only
                        // unchecks its marker, so the checkbox answer just stored stays.
                        if (editTextType3lastView != null) {
                            EditText editText = (EditText) editTextType3lastView.findViewById(R.id.editText);
                            RadioButton radio = (RadioButton) editTextType3lastView.findViewById(R.id.radio);
                            radio.setChecked(false);
                            editText.setText("");
                        }
                    } else {
                            // Removes the whole ",title" entry from this adapter's copy and stores
                            // the result. Unchecking "B" turns ",A,B,BC" into ",A,BC".
                            if (checkBoxValues.contains(titleList.get(position))) {
                                checkBoxValues = (checkBoxValues + ",").replace("," + titleList.get(position) + ",", ",").replaceAll(",$", "");
                                UserApp.questionList.put(questionId, checkBoxValues);
                        }
                    }
                }
            });
            return finalConvertView;
            }
        } else if (type == 5) {
            // Free-answer question. Every change stores the full text and marks the answer
            // present, even when the text becomes empty.
            View finalConvertView = layoutInflater.inflate(R.layout.question_edit_text_raw, parent, false);
            final EditText editText = finalConvertView.findViewById(R.id.editText);
            GeneralHelper.setNurmalTypeFace(editText);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    UserApp.questionList.put(questionId, s.toString());
                    setReplaceRequireList(false);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            return finalConvertView;
        } else if (type == 7) {
            final View finalConvertView = layoutInflater.inflate(R.layout.question_number_picker_raw, parent, false);
            final HorizontalNumberPicker numberPicker = finalConvertView.findViewById(R.id.np_channel_nr);
            // Values range from 1 to 1000. Nothing is stored until the picker reports a value, so
            // an untouched picker leaves no answer.
            numberPicker.setMin(1);
            numberPicker.setMax(1000);
            numberPicker.onClick(new HorizontalNumberPicker.INumberPicker() {
                @Override
                public void getValue(int value) {
                    UserApp.questionList.put(questionId, "" + value);
                    UserApp.questionList.put(questionId, String.valueOf(value));
                    setReplaceRequireList(false);
                }
            }); return finalConvertView;
        }
        else {
            // Any other type gets a fixed row with no listener, so it never stores an answer.
            final View finalConvertView;
            finalConvertView = layoutInflater.inflate(R.layout.list_offer_details_raw, parent, false);
            return finalConvertView;
        }
    }

    /**
     * Callers pass true only when the free text is emptied, so true means unanswered and false
     * means answered.
     */
    private void setReplaceRequireList(boolean b) {
        if (require)
            UserApp.requireList.replace(questionId, b);
    }
}
