/*
 * Shows one of three edit forms for the profile entry held by the hosting PersonalModifyActivity:
 * a two-field password form, a phone form checked by a verification code, or a single text field
 * whose hint and limits depend on the entry's type. Each form's save button passes its input to
 * submit. submit calls UserApi.verify and, when that succeeds, ApiClient.modify with the same
 * inputType code. A successful modify updates either the cached profile or the locally stored
 * encrypted password, then reports to the activity through the callback taken in onAttach.
 * inputType must be set before submit runs, which onCreateView and setupInputField do.
 */
package com.obdera.chinaacc.pad.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.app.api.ApiClient;
import com.obdera.chinaacc.pad.app.api.UserApi;
import com.obdera.startup.common.AppPreferences;
import com.obdera.chinaacc.pad.app.api.parser.ProfileStore;
import com.obdera.chinaacc.pad.app.dialog.InputValidator;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.db.FileStore;
import com.obdera.chinaacc.pad.app.ui.PersonalModifyActivity;
import com.obdera.chinaacc.pad.app.ui.widget.picker.InfoSaveWidget;
import com.obdera.chinaacc.pad.app.ui.widget.picker.MultiInputDialog;
import com.obdera.chinaacc.pad.app.ui.widget.picker.SingleInputDialog;
import com.obdera.chinaacc.pad.app.view.ViewCallback;
import com.obdera.framework.crypto.CryptUtil;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.util.StringUtil;

public class EditInfoFragment extends Fragment {

    EditText inputField;
    SingleInputDialog singleInputDialog;
    /**
     * Set in onAttach by an unchecked cast, so the host activity must implement ViewCallback or a
     * ClassCastException is thrown.
     */
    ViewCallback<UserInfoFragment.UserInfo> callback;
    UserInfoFragment.UserInfo userInfoItem;
    /**
     * Request code sent to both UserApi.verify and ApiClient.modify. The value 17 is also what
     * submit tests to pick the password branch.
     */
    int inputType;
    InfoSaveWidget infoSaveWidget;
    MultiInputDialog multiInputDialog;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (ViewCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a PersonalModifyActivity as well as a ViewCallback, because both casts
        // have to succeed.
        PersonalModifyActivity activity = (PersonalModifyActivity) getActivity();
        userInfoItem = activity.modifyInfo;
        View page;
        if (activity.isPasswordChange()) {
            inputType = 17;
            multiInputDialog = new MultiInputDialog(activity);
            multiInputDialog.getSaveButton().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reads the two fields in the order 0, 1, so values[0] and values[1] reach
                    // submit in that order.
                    String[] addressText = {
                            multiInputDialog.getItem(0).editText.getEditableText().toString(),
                            multiInputDialog.getItem(1).editText.getEditableText().toString()};
                    submit(addressText);
                }
            });
            // Clears the label, hint, text and icon of both input items.
            for (int i = 0; i < 2; i++) {
                MultiInputDialog.InputItem item = multiInputDialog.getItem(i);
                item.setLabel(null);
                item.setHint(null);
                item.setText(null);
                item.setIcon(null);
            }
            page = multiInputDialog.getRootView();
        } else if (activity.isPhoneChange()) {
            inputType = 15;
            infoSaveWidget = new InfoSaveWidget(activity);
            TextView btnSave = infoSaveWidget.getSubmitButton();
            // The validator is tied to the phone field, the code button and the code field, so it
            // can send a code and later check the code against them.
            final InputValidator validator = new InputValidator(getActivity(),
                    infoSaveWidget.getPhoneInput(), infoSaveWidget.getCodeButton(), infoSaveWidget.getCodeInput());
            infoSaveWidget.getCodeButton().setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            validator.sendVerifyCode();
                        }
                    });
            btnSave.setText("保存");
            btnSave.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // When validateCode returns false, nothing is submitted.
                            if (validator.validateCode()) {
                                String mobile = infoSaveWidget.getPhoneInput().getEditableText().toString()
                                        .trim();
                                submit(new String[]{mobile});
                            }
                        }
                    });
            page = infoSaveWidget.getView();
        } else {
            singleInputDialog = new SingleInputDialog(activity);
            // Sets inputField, and for the known entry types also sets inputType. For any other
            // infoType it only sets a generic hint and leaves inputType unchanged.
            setupInputField();

            TextView btnSave = singleInputDialog.getSubmitView();
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setText("保存");
            btnSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String value = inputField.getEditableText().toString().trim();
                    submit(new String[]{value});
                }

            });

            page = singleInputDialog.getView();
        }


        return page;
    }

    /**
     * Encrypts the value with CryptUtil using the uid as the first argument, marks the password as
     * saved in AppPreferences, then writes the encrypted text to FileStore. Values that fail
     * StringUtil.isValid are ignored. Exceptions are printed and not rethrown.
     */
    private void saveValue(String value) {
        String uid = UserSession.getUid();
        if (StringUtil.isValid(value)) {
            try {
                String encryValue = CryptUtil.encrypt(uid, value);
                AppPreferences.getInstance().setPasswordSaved(uid, true);
                FileStore.saveUserPassword(uid, encryValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs two steps in a chain. The modify call starts only inside verify's setData, so a failed
     * verify never reaches ApiClient.modify. The values array is sent to both calls.
     */
    public void submit(final String[] values) {
        UserApi.verify(inputType,
                new ViewCallback() {
                    @Override
                    public void setData(Object obj) {
                        // verify's result is taken as a String. Only the password branch uses it,
                        // passing it to saveValue.
                        final String password = (String) obj;
                        saveData(password);
                    }

                    public void saveData(final String password) {
                        ApiClient
                                .modify(getActivity(), inputType,
                                        values, new ViewCallback<ApiClient.Result>() {
                                            public void setData(ApiClient.Result obj) {
                                                // Only the first returned value is kept, and it
                                                // becomes the entry's new displayed value.
                                                String value = obj.values[0];
                                                userInfoItem.value = value;
                                                // Non-password edits update the cached profile under
                                                // the returned key. A password edit instead stores
                                                // verify's result locally, encrypted.
                                                if (inputType != 17) {
                                                    ProfileStore.update(obj.key, value);
                                                } else {
                                                    saveValue(password);
                                                }
                                                callback.setData(userInfoItem);
                                            }

                                            public void refresh() {
                                                callback.refresh();
                                            }

                                            public void setText(String tip) {
                                                callback.setText(tip);
                                            }
                                        });
                    }

                    // verify's refresh signal is dropped, while modify's refresh is passed on to
                    // the host.
                    @Override
                    public void refresh() {

                    }

                    @Override
                    public void setText(String tip) {
                        callback.setText(tip);
                    }
                }, values);

    }

    /**
     * Picks the hint and inputType from the entry: infoType 17 with modifyType 0, 1 or 2, then
     * infoType 48 and infoType 80. For example, infoType 48 gives the hint "请输入您的昵称" and inputType
     * 14.
     */
    private void setupInputField() {
        inputField = singleInputDialog.getEditText();
        StringBuilder placeholderStr = new StringBuilder("请输入您的");
        int type = userInfoItem.infoType;
        int subType = userInfoItem.modifyType;
        switch (type) {
            case 17:
                if (subType == 0) {
                    placeholderStr.append("真实姓名");
                    inputType = 13;
                } else if (subType == 1) {
                    placeholderStr.append("手机号");
                    inputType = 15;

                    // Switches this entry to a numeric keyboard.
                    inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (subType == 2) {
                    placeholderStr.append("邮箱");
                    inputType = 12;
                }
                break;
            case 48:
                placeholderStr.append("昵称");
                inputType = 14;
                break;
            case 80:
                inputType = 16;
                placeholderStr.append("签名,不能大于30个字");
                ((LinearLayout) inputField.getParent()).getLayoutParams().height = DensityUtil.dpToPx(150);
                ((LinearLayout.LayoutParams) inputField.getLayoutParams()).gravity = Gravity.TOP;

                inputField.setMaxEms(120);
                // Caps the text at 30 characters, counting the whole current text. For example,
                // with 25 characters present, pasting 10 keeps only the first 5, giving 30. At
                // exactly 30, the slice is 0 characters long, so new input is dropped. Above 30,
                // all input is rejected.
                InputFilter filter = new InputFilter() {

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        int destLen = dest.length();
                        if (destLen > 30) {
                            source = "";
                        } else {
                            int srcLen = source.length();
                            int totalLen = destLen + srcLen;
                            if (totalLen > 30) {
                                source = source.subSequence(0, 30 - destLen);
                            }
                        }
                        return source;
                    }
                };
                // setFilters replaces any filters already on the field, so this cap is the only
                // one left.
                inputField.setFilters(new InputFilter[]{filter});
                int paddingSide = DensityUtil.dpToPx(15);
                inputField.setPadding(paddingSide, DensityUtil.dpToPx(20), paddingSide, paddingSide);

                break;
            default:
                placeholderStr.append("信息");
                break;

        }
        // The hint always starts with "请输入您的" and ends with whatever the switch appended.
        inputField.setHint(placeholderStr.toString());
    }
}
