/*
 * Builds a sign-up screen with a Facebook login button and an email registration form of username,
 * email, password and repeated-password fields, each followed by a hidden error label. Typing in a
 * field fires the inner TextWatcher, which calls that field's update method with nulls to clear
 * its icon and error. Tapping the sign-up button hides the keyboard and all error labels, then
 * runs checkInputs. Only if that passes does it send an AuthenticateUserWithRegistration
 * operation, whose observer either navigates back or maps the server error code to field errors. A
 * session observer also navigates back when a USER-type change arrives with a null entity.
 */
package im.getsocial.sdk.core.UI.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.BorderedTextView;
import im.getsocial.sdk.core.UI.components.FacebookButton;
import im.getsocial.sdk.core.UI.components.Or;
import im.getsocial.sdk.core.UI.components.RoundedButton;
import im.getsocial.sdk.core.UI.components.RoundedDrawable;
import im.getsocial.sdk.core.UI.components.RoundedEditText;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.error.ErrorManager;
import im.getsocial.sdk.core.observers.EntityChangedObserver;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operations.AuthenticateUserWithRegistration;
import im.getsocial.sdk.core.strings.Localisation;
import im.getsocial.sdk.core.util.CompatibilityManager;
import im.getsocial.sdk.core.util.Internet;
import im.getsocial.sdk.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateWithEmailRegister extends ContentView {
  private RoundedEditText username;
  private BorderedTextView username_error;
  private RoundedEditText email;
  private BorderedTextView email_error;
  private RoundedEditText password;
  private BorderedTextView password_error;
  private RoundedEditText passwordRepeated;
  private BorderedTextView password_repeated_error;

  /**
   * Styled terms text built once in the constructor, with the bold and colored spans applied to
   * its tail.
   */
  SpannableStringBuilder termsSpan;

  private Drawable email_icon;
  private Drawable password_icon;
  private Drawable user_icon;
  private Drawable tick_icon;
  private Drawable error_icon;

  /**
   * Accumulator that checkInputs resets to true on each call; any failing check sets it to false,
   * and checkInputs returns it.
   */
  private boolean isInputValid;

  /**
   * Shares its simple name with android.text.TextWatcher, so this inner class is the one used
   * below. Each instance is bound to one field and compares it by reference to pick the update
   * method to call.
   */
  private class TextWatcher implements android.text.TextWatcher {
    private View watching;

    public TextWatcher(View watching) {
      this.watching = watching;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      // A null icon and a null error clear the right-hand icon, restore the normal text color and
      // hide the error label, so an error disappears as soon as the user edits that field.
      if (watching == username) {
        updateUsername(null, null);
      } else if (watching == email) {
        updateEmail(null, null);
      } else if (watching == password) {
        updatePassword(null, null);
      } else if (watching == passwordRepeated) {
        updatePasswordRepeated(null, null);
      }
    }
  }

  public AuthenticateWithEmailRegister(Context context) {
    super(context);
    setTitle(Localisation.getStrings().SignUpTitle);
    // FACEBOOK BUTTON
    LinearLayout.LayoutParams facebookParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(40));
    facebookParams.setMargins(scale(8), scale(16), scale(8), 0);

    FacebookButton facebookButton = new FacebookButton(getContext());
    facebookButton.setLayoutParams(facebookParams);
    // Login start shows the loading state. Failure reports the Facebook plugin error and clears
    // loading. Success leaves this screen through previous().
    facebookButton.setFacebookButtonObserver(new FacebookButton.FacebookButtonObserver() {
      @Override
      public void onFacebookLoginSuccess() {
        previous();
      }

      @Override
      public void onFacebookLoginFailure() {
        ErrorManager.error(getContext(), ErrorManager.Error.InternalFacebookPlugin);
        setLoading(false);
      }

      @Override
      public void onFacebookLoginStarted() {
        setLoading(true);
      }
    });
    addScrollingView(facebookButton);

    // OR LABEL
    LinearLayout.LayoutParams orParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(33));
    orParams.setMargins(scale(8), 0, scale(8), 0);

    Or or = new Or(getContext());
    or.setLayoutParams(orParams);
    or.setText(Localisation.getStrings().OrText);
    addScrollingView(or);

    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(scale(8), 0, scale(8), 0);
    LinearLayout layout = new LinearLayout(getContext());
    layout.setLayoutParams(layoutParams);
    layout.setOrientation(LinearLayout.VERTICAL);
    // One transparent rounded background with radius scale(3) groups all the form fields and their
    // error labels.
    CompatibilityManager.viewSetBackground(layout, new RoundedDrawable(Color.TRANSPARENT, scale(3), RoundedDrawable.ROUND_TYPE.ROUNDED));
    addScrollingView(layout);

    // USERNAME
    LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
    usernameParams.setMargins(0, 0, 0, scale(1));

    username = new RoundedEditText(getContext(), 0);
    username.setLayoutParams(usernameParams);
    // Caps the username at 16 characters, whether typed or pasted.
    username.setFilters( new InputFilter[] { new InputFilter.LengthFilter(16) });
    username.setPadding(scale(9), 0, scale(12), 0);
    username.setInputType(InputType.TYPE_CLASS_TEXT);
    username.setHint(Localisation.getStrings().SignUpUsernamePlaceholder);
    username.setContentDescription("Username Input Field");
    username.setGravity(Gravity.CENTER_VERTICAL);
    username.addTextChangedListener(new TextWatcher(username));
    layout.addView(username);

    LinearLayout.LayoutParams ueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
    // The -scale(1) top margin cancels the scale(1) bottom margin of the field above, so the label
    // sits flush against it. The other error labels repeat this.
    ueParams.setMargins(0, -scale(1), 0, 0);

    username_error = new BorderedTextView(getContext());
    username_error.setLayoutParams(ueParams);
    username_error.setPadding(scale(9), 0, scale(12), scale(9));
    username_error.setContentDescription("Username Error");
    // This preset text is replaced by updateUsername whenever the label is shown; the label starts
    // hidden.
    username_error.setText(Localisation.getStrings().SignUpUsernameInUseErrorMessage);
    username_error.setVisibility(View.GONE);
    layout.addView(username_error);

    // EMAIL
    LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
    emailParams.setMargins(0, 0, 0, scale(1));

    email = new RoundedEditText(getContext(), 2);
    email.setLayoutParams(emailParams);
    email.setPadding(scale(9), 0, scale(12), 0);
    email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    email.setContentDescription("Email Input Field");
    email.setHint(Localisation.getStrings().EmailTitle);
    email.setGravity(Gravity.CENTER_VERTICAL);
    email.addTextChangedListener(new TextWatcher(email));
    layout.addView(email);

    LinearLayout.LayoutParams eeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
    eeParams.setMargins(0, -scale(1), 0, 0);
    email_error = new BorderedTextView(getContext());
    email_error.setLayoutParams(eeParams);
    email_error.setContentDescription("Email Error");
    email_error.setPadding(scale(9), 0, scale(12), scale(9));
    email_error.setText(Localisation.getStrings().SignUpEmailInUseErrorMessage);
    email_error.setVisibility(View.GONE);
    layout.addView(email_error);

    // PASSWORD1
    LinearLayout.LayoutParams password1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
    password1Params.setMargins(0, 0, 0, scale(1));

    password = new RoundedEditText(getContext(), 2);
    password.setLayoutParams(password1Params);
    password.setPadding(scale(9), 0, scale(12), 0);
    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    // Sets the typeface after the password input type is applied, so this field keeps the same
    // default font as the other fields.
    password.setTypeface(Typeface.DEFAULT);
    password.setContentDescription("Password Input Field");
    password.setHint(Localisation.getStrings().PasswordTitle);
    password.setGravity(Gravity.CENTER_VERTICAL);
    // Any truncation of long text is marked at the start rather than the end.
    password.setEllipsize(TextUtils.TruncateAt.START);
    password.addTextChangedListener(new TextWatcher(password));
    layout.addView(password);

    LinearLayout.LayoutParams pe1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
    pe1Params.setMargins(0, -scale(1), 0, 0);
    password_error = new BorderedTextView(getContext());
    password_error.setContentDescription("Password Error");
    password_error.setLayoutParams(pe1Params);
    password_error.setPadding(scale(9), 0, scale(12), scale(9));
    password_error.setVisibility(View.GONE);
    layout.addView(password_error);

    // PASSWORD 2
    LinearLayout.LayoutParams password2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
    passwordRepeated = new RoundedEditText(getContext(), 1);
    passwordRepeated.setLayoutParams(password2Params);
    passwordRepeated.setPadding(scale(9), 0, scale(12), 0);
    passwordRepeated.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    passwordRepeated.setTypeface(Typeface.DEFAULT);
    passwordRepeated.setContentDescription("Password Confirmation Field");
    passwordRepeated.setHint(Localisation.getStrings().SignUpPassword2Placeholder);
    passwordRepeated.setGravity(Gravity.CENTER_VERTICAL);
    passwordRepeated.setEllipsize(TextUtils.TruncateAt.START);
    passwordRepeated.setCompoundDrawable(password_icon, null, null, null);
    passwordRepeated.addTextChangedListener(new TextWatcher(passwordRepeated));
    layout.addView(passwordRepeated);

    LinearLayout.LayoutParams pe2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
    pe2Params.setMargins(0, -scale(1), 0, 0);
    password_repeated_error = new BorderedTextView(getContext());
    password_repeated_error.setLayoutParams(pe2Params);
    password_repeated_error.setContentDescription("Repeated Password Error");
    password_repeated_error.setPadding(scale(9), 0, scale(12), scale(9));
    password_repeated_error.setVisibility(View.GONE);
    layout.addView(password_repeated_error);

    // SUBMIT BUTTON
    LinearLayout.LayoutParams signUpButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
    signUpButtonLayoutParams.setMargins(scale(8), scale(16), scale(8), 0);
    RoundedButton signUpButton = new RoundedButton(getContext(), RoundedButton.BUTTON_STYLE.BUTTON_CALL_TO_ACTION);
    signUpButton.setLayoutParams(signUpButtonLayoutParams);
    signUpButton.setText(Localisation.getStrings().SignUpTitle);
    signUpButton.setTextSize(16);
    signUpButton.setTypeface(Typeface.DEFAULT_BOLD);
    signUpButton.setTextColor(Color.WHITE);
    signUpButton.setContentDescription("Sign Up");
    signUpButton.setGravity(Gravity.CENTER);
    signUpButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Hides the soft keyboard first, so error labels and the loading state are not covered by
        // it.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(AuthenticateWithEmailRegister.this.getWindowToken(), 0);

        // Clears every error label before validating, so only results of this attempt are shown.
        // checkInputs and the response handler re-show the ones that apply.
        password_error.setVisibility(View.GONE);
        username_error.setVisibility(View.GONE);
        email_error.setVisibility(View.GONE);
        password_repeated_error.setVisibility(View.GONE);

        // A new operation is built for each tap and is left unsent when validation fails.
        final AuthenticateUserWithRegistration userRegistration = new AuthenticateUserWithRegistration();

        // The observer is attached before sending, so the operation's result always has a handler.
        userRegistration.setObserver(new OperationObserver(true) {

          @Override
          protected void onSuccess(OperationBase operation) {
            // Loading is cleared before parsing, so the form is usable again even if the body
            // cannot be read.
            setLoading(false);
            try {
              JSONObject response = ((AuthenticateUserWithRegistration) operation).communication
                  .getResponseBodyAsJSONObject();

              // Success is decided by the responseCode field in the body, not only by the
              // operation completing. A value of 200 leaves the screen; any other value reads
              // data.errorCode.
              if (response.getInt("responseCode") == 200) {
                previous();
              } else {
                int errorCode = response.getJSONObject("data").getInt("errorCode");
                switch (errorCode) {
                  case 2001: // User with username already exists.
                    updateUsername(error_icon, Localisation.getStrings().SignUpUsernameInUseErrorMessage);
                    break;
                  case 12001: // The supplied username is not valid.
                    updateUsername(error_icon, "Invalid username");
                    break;
                  // Any other code clears the username error text but keeps its error icon, and
                  // reports the email as already in use.
                  default:
                    updateUsername(error_icon, null);
                    updateEmail(error_icon, Localisation.getStrings().SignUpEmailInUseErrorMessage);
                    break;
                }
              }
            } catch (JSONException e) {
              // A body that cannot be parsed is only logged. No error is shown to the user, and
              // the loading state was already cleared above.
              Log.e("AuthenticateWithEmailRegister", e, "Could not parse response");
            }
          }

          @Override
          protected void onFailure(OperationBase operation) {
            setLoading(false);
            // Transport failures are split by connectivity: when offline, the no-connection error
            // is shown; otherwise a generic error is shown.
            if (!Internet.isConnected()) {
              ErrorManager.error(getContext(), ErrorManager.Error.NoInternetConnection);
            } else {
              ErrorManager.error(getContext(), ErrorManager.Error.GenericErrorOccurred);
            }
          }
        });

        // Field texts are copied as strings only after validation passes. setLoading(true) here
        // pairs with the setLoading(false) in either observer callback.
        if (checkInputs(username, email, password, passwordRepeated)) {
          userRegistration.username = username.getText().toString();
          userRegistration.email = email.getText().toString();
          userRegistration.password = password.getText().toString();
          userRegistration.passwordRepeated = passwordRepeated.getText().toString();
          setLoading(true);
          operationHandler.sendOperation(userRegistration);
        }
      }
    });
    addScrollingView(signUpButton);

    // FILLER
    LinearLayout.LayoutParams fillerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, scale(16));
    View filler = new View(getContext());
    // Weight 1 lets the filler absorb leftover vertical space, pushing the terms text further
    // down.
    fillerLayoutParams.weight = 1;
    filler.setLayoutParams(fillerLayoutParams);
    addScrollingView(filler);

    // TERMS AND CONDITIONS
    termsSpan = new SpannableStringBuilder(Localisation.getStrings().TermsAndConditionsText);
    // Bolds the last 19 characters of the localized terms text through its end. termsSpan.length()
    // equals that text's length because the builder was made from it; for a 50-character text, the
    // span covers indices 31 to 50.
    termsSpan.setSpan(new StyleSpan(Typeface.BOLD), Localisation.getStrings().TermsAndConditionsText.length() - 19, termsSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    // Applies a dark grey color to the same range. Unlike the bold span, it is exclusive at both
    // ends, so text later inserted at its edges would not take the color.
    termsSpan.setSpan(new ForegroundColorSpan(0xFF333333), Localisation.getStrings().TermsAndConditionsText.length() - 19, termsSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    TextView termsTextView = new TextView(getContext());
    // The link text style comes from the SDK configuration under the key "link.text-style".
    Utilities.setTextStyle(termsTextView, GetSocial.getConfiguration().getTextStyle("link.text-style"));
    RelativeLayout.LayoutParams termsTextViewLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    termsTextViewLayoutParam.setMargins(0, scale(16), 0, 0);
    termsTextViewLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    termsTextView.setLayoutParams(termsTextViewLayoutParam);
    termsTextView.setText(termsSpan);
    termsTextView.setBackgroundColor(Color.WHITE);
    termsTextView.setContentDescription(Localisation.getStrings().TermsAndConditions);
    termsTextView.setPadding(scale(8), scale(8), scale(8), scale(8));
    termsTextView.setGravity(Gravity.CENTER);
    termsTextView.setIncludeFontPadding(false);
    addScrollingView(termsTextView);

    // Tapping the terms text asks the GetSocial controller to show a floating web view titled with
    // the localized terms label.
    termsTextView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        GetSocial.getController().showContentView(
            new FloatingWebView(getContext(), Localisation.getStrings().TermsAndConditions,
                                "http://www.terms.example/terms-conditions"));

        JSONObject subscribe = new JSONObject();
        try {
          subscribe.put("domain", "http://www.terms.example/terms-conditions/");
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });

    // When a USER-type change arrives with a null entity, this screen closes through previous().
    Session.addEntityChangedObserver(new EntityChangedObserver(true) {
      @Override
      protected void onEntityChanged(Session.Entity.Type type, Session.Entity entity, Session.Entity otherEntity) {
        if (type == Session.Entity.Type.USER && entity == null) {
          previous();
        }
      }
    });
  }

  /**
   * Validates all four fields in one pass without stopping at the first failure, so every invalid
   * field gets feedback at once. It returns true only if no check failed. The username passes when
   * it is non-empty; the email must be non-empty and match Patterns.EMAIL_ADDRESS.
   */
  private boolean checkInputs(RoundedEditText username, RoundedEditText email, RoundedEditText password,
                              RoundedEditText password2) {
    isInputValid = true;

    //USERNAME
    if (TextUtils.isEmpty(username.getText())) {
      updateUsername(error_icon, Localisation.getStrings().SignUpUsernameEmptyErrorMessage);
      isInputValid = false;
    } else {
      // A valid username gets the tick set directly on the field. Its error label was already
      // hidden by the click handler.
      username.setCompoundDrawable(user_icon, null, tick_icon, null);
    }

    //EMAIL
    if (TextUtils.isEmpty(email.getText()) || !android.util.Patterns.EMAIL_ADDRESS.matcher(
        email.getText().toString()).matches()) {
      // Separates the empty case from a malformed address to choose which message to show.
      if (TextUtils.isEmpty(email.getText())) {
        updateEmail(error_icon, Localisation.getStrings().SignUpEmailEmptyErrorMessage);
      } else {
        updateEmail(error_icon, Localisation.getStrings().SignUpEmailInvalidErrorMessage);
      }
      isInputValid = false;
    } else {
      updateEmail(tick_icon, null);
    }

    //PASSWORD
    if (TextUtils.isEmpty(password.getText())) {
      updatePassword(error_icon, Localisation.getStrings().SignUpPasswordEmptyErrorMessage);
      isInputValid = false;
    } else if (password.getText().length() < 6) {
      updatePassword(error_icon, Localisation.getStrings().SignUpPasswordInvalidErrorMessage);
      isInputValid = false;
    } else if (!password.getText().toString().equals(password2.getText().toString())) {
      updatePasswordRepeated(error_icon, Localisation.getStrings().SignUpPasswordMismatchErrorMessage);
      isInputValid = false;
    } else {
      // Both password fields get a tick only when all three rules pass.
      updatePassword(tick_icon, null);
      updatePasswordRepeated(tick_icon, null);
    }

    return isInputValid;
  }

  /**
   * Sets the email icon on the left and the status image on the right. The text is tinted
   * 0xFFFA5A59 when an error is given and 0xFF333333 otherwise, and the label is shown only for a
   * non-null error. The next three methods follow the same pattern for their own field.
   */
  private void updateEmail(Drawable image, String error) {
    email.setCompoundDrawable(email_icon, null, image, null);
    email.setTextColor(error != null ? 0xFFFA5A59 : 0xFF333333);
    email_error.setText(error);
    email_error.setVisibility(error != null ? View.VISIBLE : View.GONE);
  }

  /**
   * Same pattern for the first password field, which keeps password_icon on its left.
   */
  private void updatePassword(Drawable image, String error) {
    password.setCompoundDrawable(password_icon, null, image, null);
    password.setTextColor(error != null ? 0xFFFA5A59 : 0xFF333333);
    password_error.setText(error);
    password_error.setVisibility(error != null ? View.VISIBLE : View.GONE);
  }

  /**
   * Same pattern for the repeat field. Only the mismatch check and the all-valid branch of
   * checkInputs call it with an icon.
   */
  private void updatePasswordRepeated(Drawable image, String error) {
    passwordRepeated.setCompoundDrawable(password_icon, null, image, null);
    passwordRepeated.setTextColor(error != null ? 0xFFFA5A59 : 0xFF333333);
    password_repeated_error.setText(error);
    password_repeated_error.setVisibility(error != null ? View.VISIBLE : View.GONE);
  }

  /**
   * Same pattern for the username field with user_icon on the left. The server error codes and
   * empty-input checks route here.
   */
  private void updateUsername(Drawable image, String error) {
    username.setCompoundDrawable(user_icon, null, image, null);
    username.setTextColor(error != null ? 0xFFFA5A59 : 0xFF333333);
    username_error.setText(error);
    username_error.setVisibility(error != null ? View.VISIBLE : View.GONE);
  }

  byte[] bytes;
}
