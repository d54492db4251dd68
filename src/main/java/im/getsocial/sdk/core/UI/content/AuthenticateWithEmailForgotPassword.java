/*
 * Builds a password-reset screen with directions text, an email field, a hidden error label and a
 * send button. Tapping send hides the keyboard and the error label, then builds a ForgotPassword
 * operation with its observer attached. The operation is sent, with loading shown, only if
 * checkInputs accepts the email. On success, the directions become a confirmation and the field
 * and button are hidden; on failure, an invalid-credentials message appears under the field. Each
 * edit to the field clears its error state through the TextWatcher and updateEmail.
 */
package im.getsocial.sdk.core.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.BorderedTextView;
import im.getsocial.sdk.core.UI.components.RoundedButton;
import im.getsocial.sdk.core.UI.components.RoundedEditText;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operations.ForgotPassword;
import im.getsocial.sdk.core.strings.Localisation;

/**
 * Lint's ViewConstructor check is silenced because the view is only built in code with a Context,
 * never inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class AuthenticateWithEmailForgotPassword extends ContentView
{
	private TextView body;
	private Drawable email_icon;
	private Drawable error_icon;

	/**
	 * Reused as a scratch field: each section assigns a fresh LayoutParams before using it, so no
	 * two views share one instance.
	 */
	private LinearLayout.LayoutParams linearLayoutParams;

	private RoundedEditText email;
	private BorderedTextView email_error;

	private boolean isInputValid;

	public AuthenticateWithEmailForgotPassword(Context context)
	{
		super(context);

		setTitle(Localisation.getStrings().ForgotPasswordTitle);

		// begin email explanation text
		linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayoutParams.setMargins(scale(8), scale(16), scale(8), 0);

		body = new TextView(getContext());
		body.setIncludeFontPadding(false);
		body.setLayoutParams(linearLayoutParams);
		body.setText(Localisation.getStrings().ForgotPasswordDirections);
		body.setTextColor(0xFF333333);
		body.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		body.setGravity(Gravity.NO_GRAVITY);

		addScrollingView(body);
		// end email explanation text

		// begin email address text field
		linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(42));
		linearLayoutParams.setMargins(scale(8), scale(16), scale(8), 0);

		email = new RoundedEditText(getContext(), 0);
		email.setLayoutParams(linearLayoutParams);
		email.setPadding(scale(9), 0, scale(12), scale(1));
		email.setContentDescription("Email Input Field");
		email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		email.setHint(Localisation.getStrings().LogInEmailPlaceholder);
		email.setCompoundDrawable(email_icon, null, null, null);
		email.setGravity(Gravity.CENTER_VERTICAL);

		email.addTextChangedListener(new TextWatcher(email));

		addScrollingView(email);
		// end email address text field

		// begin error label
		linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(42));
		linearLayoutParams.setMargins(scale(8), 0, scale(8), 0);

		email_error = new BorderedTextView(getContext());
		email_error.setPadding(scale(9), 0, scale(12), scale(9));
		email_error.setLayoutParams(linearLayoutParams);
		email_error.setVisibility(GONE);
		email_error.setContentDescription("Email Error");

		addScrollingView(email_error);
		// end error label

		// start Send Email Button //

		linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(42));
		linearLayoutParams.setMargins(scale(8), scale(16), scale(8), 0);

		// Declared final so the success callback can hide the button.
		final RoundedButton emailButton = new RoundedButton(getContext(), RoundedButton.BUTTON_STYLE.BUTTON_CALL_TO_ACTION);
		emailButton.setLayoutParams(linearLayoutParams);
		emailButton.setText(Localisation.getStrings().SendButton);
		emailButton.setTextColor(0xFFFFFFFF);
		emailButton.setTextSize(19f);
		emailButton.setTypeface(Typeface.DEFAULT_BOLD);
		emailButton.setContentDescription("Send");
		emailButton.setGravity(Gravity.CENTER);
		emailButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindowToken(), 0);

				email_error.setVisibility(GONE);

				// The operation and its observer are built before validation; when validation
				// fails the object is simply dropped and never sent.
				ForgotPassword forgotPassword = new ForgotPassword();
				forgotPassword.email = email.getText().toString();

				forgotPassword.setObserver(new OperationObserver(true)
				{
					@Override
					protected void onSuccess(OperationBase operation)
					{
						setLoading(false);
						body.setText(Localisation.getStrings().RememberPasswordConfirmationDirections);
						// INVISIBLE keeps the field's and button's space, so the directions text
						// does not shift when they disappear.
						email.setVisibility(INVISIBLE);
						emailButton.setVisibility(INVISIBLE);
					}

					@Override
					protected void onFailure(OperationBase operation)
					{
						setLoading(false);
						// Every failure shows this same message, whatever the cause.
						email_error.setText(Localisation.getStrings().RememberPasswordEmailInvalidCredentialsErrorMessage);
						email_error.setVisibility(VISIBLE);
					}
				});

				if (checkInputs(email))
				{
					setLoading(true);
					operationHandler.sendOperation(forgotPassword);
				}
			}
		});

		addScrollingView(emailButton);

		// end Send Email Button //
	}

	/**
	 * Clears the email field's icon, red text and error label after every edit; the other
	 * callbacks do nothing.
	 */
	private class TextWatcher implements android.text.TextWatcher
	{
		private View watching;

		@Override
		public void afterTextChanged(Editable editable)
		{
			if (watching == email)
			{
				updateEmail(null, null);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3)
		{
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3)
		{
		}

		public TextWatcher(View view)
		{
			this.watching = view;
		}
	}


	private boolean checkInputs(RoundedEditText emailEditText)
	{
		isInputValid = true;
		
		if (TextUtils.isEmpty(emailEditText.getText()))
		{
			updateEmail(error_icon, Localisation.getStrings().RememberPasswordEmailEmptyErrorMessage);
			isInputValid = false;
		}
		else if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString()).matches())
			{
				updateEmail(error_icon, Localisation.getStrings().RememberPasswordEmailInvalidErrorMessage);
				isInputValid = false;
			}		return isInputValid;
	}

	/**
	 * The left icon is always email_icon and the right icon is the given one. A non-null message
	 * shows red text and the label; null restores dark text and hides the label.
	 */
	private void updateEmail(Drawable icon, String message)
	{
		email.setCompoundDrawable(email_icon, null, icon, null);
		email.setTextColor(message != null ? 0xFFFA5A59 : 0xFF333333);
		email_error.setText(message);
		email_error.setVisibility(message != null ? VISIBLE : GONE);
	}
}
