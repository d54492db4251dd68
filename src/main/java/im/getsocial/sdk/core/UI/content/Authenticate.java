/*
 * Builds a log-in screen with a Facebook button, an email/password form, a log-in button, links to
 * the password-reset and sign-up screens, and a terms footer. Tapping log in hides old errors and
 * validates both fields through checkInputs. Only when both pass does it hide the keyboard, send
 * an authentication operation and show loading. The operation's observer reads "responseCode" from
 * the response body and either returns with previous() or shows a credentials error. Each field's
 * state (trailing icon, text colour, error label) goes through updateEmail or updatePassword, and
 * the TextWatcher resets that state on every edit. A session observer also returns to the previous
 * screen once a user entity first appears.
 */
package im.getsocial.sdk.core.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import im.getsocial.sdk.core.operations.AuthenticateUserWithUsernameOrEmail;
import im.getsocial.sdk.core.strings.Localisation;
import im.getsocial.sdk.core.util.CompatibilityManager;
import im.getsocial.sdk.core.util.Internet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's ViewConstructor check is silenced because the only constructor takes extra arguments, so
 * this view can be built in code but not inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class Authenticate extends ContentView
{

	/**
	 * Left-hand icons for the fields (email_icon, password_icon) and right-hand status icons
	 * (tick_icon, error_icon), all applied through setCompoundDrawable in updateEmail,
	 * updatePassword and the password setup.
	 */
	private Drawable email_icon;
	private Drawable password_icon;
	private Drawable tick_icon;
	private Drawable error_icon;

	private RoundedEditText email;
	private BorderedTextView email_error;

	private RoundedEditText password;
	private BorderedTextView password_error;

	private SpannableStringBuilder termsSpan;

	/**
	 * Static, so it is shared by every Authenticate instance in the process; this class only ever
	 * sets it to true, on each log-in tap, and exposes it through isInputVisible.
	 */
	private static boolean isInputBoxVisible = false;

	/**
	 * Result of the most recent checkInputs call; it is reset to true at the start of each check.
	 */
	private boolean isInputValid;

	/**
	 * Children appear in the order they are passed to addScrollingView: Facebook button, "or"
	 * divider, input boxes, log-in button, reset link, sign-up link, spacer, terms footer.
	 */
	public Authenticate(Context context, final String note)
	{
		super(context);

		setTitle(Localisation.getStrings().LogInTitle);

		// start FACEBOOK button //

		LinearLayout.LayoutParams facebookButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(40));
		facebookButtonLayoutParams.setMargins(scale(8), scale(16), scale(8), 0);

		FacebookButton facebookButton = new FacebookButton(getContext());
		facebookButton.setLayoutParams(facebookButtonLayoutParams);
		facebookButton.setContentDescription("Facebook Login");

		// Starting a Facebook login shows loading, and a failure reports the plugin error and
		// clears loading. A success returns to the previous screen without clearing loading
		// itself.
		facebookButton.setFacebookButtonObserver(new FacebookButton.FacebookButtonObserver()
		{
			@Override
			public void onFacebookLoginFailure()
			{
				ErrorManager.error(getContext(), ErrorManager.Error.InternalFacebookPlugin);
				setLoading(false);
			}

			@Override
			public void onFacebookLoginStarted()
			{
				setLoading(true);
			}

			@Override
			public void onFacebookLoginSuccess()
			{
				previous();
			}
		});

		addScrollingView(facebookButton);

		// end FACEBOOK button //

		// begin OR text view
		LinearLayout.LayoutParams orViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(33));
		orViewLayoutParams.setMargins(scale(8), 0, scale(8), 0);

		Or orView = new Or(getContext());
		orView.setLayoutParams(orViewLayoutParams);
		orView.setText(Localisation.getStrings().OrText);
		orView.setContentDescription(Localisation.getStrings().OrText);

		addScrollingView(orView);
		// end OR text view

		// start Input boxes //

		LinearLayout.LayoutParams inputBoxesLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		inputBoxesLayoutParams.setMargins(scale(8), 0, scale(8), 0);

		// Declared final because the log-in click listener reads its visibility.
		final LinearLayout inputBoxes = new LinearLayout(getContext());
		inputBoxes.setLayoutParams(inputBoxesLayoutParams);
		inputBoxes.setOrientation(LinearLayout.VERTICAL);
		CompatibilityManager.viewSetBackground(inputBoxes, new RoundedDrawable(Color.TRANSPARENT, scale(3), RoundedDrawable.ROUND_TYPE.ROUNDED));

		addScrollingView(inputBoxes);

		LinearLayout.LayoutParams usernameFieldLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(42));
		usernameFieldLayoutParams.setMargins(0, 0, 0, scale(1));

		email = new RoundedEditText(getContext(), 0);

		email.setLayoutParams(usernameFieldLayoutParams);
		email.setPadding(scale(9), 0, scale(12), scale(1));
		email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		email.setHint(Localisation.getStrings().LogInEmailPlaceholder);
		email.setContentDescription("Email Input Field");
		email.setGravity(Gravity.CENTER_VERTICAL);

		// Any edit to the email field clears its error icon, red text and error label until the
		// next validation.
		email.addTextChangedListener(new TextWatcher(email));

		inputBoxes.addView(email);

		/* field for invalid input text when it's email */

		LinearLayout.LayoutParams usernameErrorLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(42));

		email_error = new BorderedTextView(getContext());
		email_error.setPadding(scale(9), 0, 0, scale(9));
		email_error.setLayoutParams(usernameErrorLayoutParams);
		email_error.setContentDescription("Email Input Error");
		// The label stays hidden until updateEmail is given a non-null message.
		email_error.setVisibility(GONE);

		inputBoxes.addView(email_error);

		LinearLayout.LayoutParams passwordFieldLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(42));

		password = new RoundedEditText(getContext(), 1);
		password.setLayoutParams(passwordFieldLayoutParams);
		password.setPadding(scale(9), 0, scale(12), 0);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setTypeface(Typeface.DEFAULT);
		password.setContentDescription("Password Input Field");
		password.setHint(Localisation.getStrings().PasswordTitle);
		// The password field's left icon is set here and set again on every updatePassword call.
		password.setCompoundDrawable(password_icon, null, null, null);
		password.setGravity(Gravity.CENTER_VERTICAL);

		password.addTextChangedListener(new TextWatcher(password));

		inputBoxes.addView(password);

		/* field for invalid input text when it's password */

		LinearLayout.LayoutParams passwordErrorLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(42));

		password_error = new BorderedTextView(getContext());
		password_error.setLayoutParams(passwordErrorLayoutParams);
		password_error.setPadding(scale(9), 0, 0, scale(9));
		password_error.setContentDescription("Password Error");
		password_error.setVisibility(GONE);

		inputBoxes.addView(password_error);

		// end Input boxes //

		// start Login Button //

		LinearLayout.LayoutParams loginButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(42));
		loginButtonLayoutParams.setMargins(scale(8), scale(16), scale(8), 0);

		RoundedButton loginButton = new RoundedButton(getContext(), RoundedButton.BUTTON_STYLE.BUTTON_CALL_TO_ACTION);
		loginButton.setLayoutParams(loginButtonLayoutParams);
		loginButton.setText(Localisation.getStrings().LogIn);
		loginButton.setTextColor(0xFFFFFFFF);
		loginButton.setTextSize(19f);
		loginButton.setTypeface(Typeface.DEFAULT_BOLD);
		loginButton.setContentDescription("Login");
		loginButton.setGravity(Gravity.CENTER);
		
		loginButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Both labels are hidden before validating, so messages from an earlier attempt do
				// not linger; checkInputs shows again any that still apply.
				email_error.setVisibility(GONE);
				password_error.setVisibility(GONE);
				
				if (inputBoxes.getVisibility() == GONE){}
				
				if (inputBoxes.getVisibility() == VISIBLE)
				{
					// Nothing is sent unless both fields pass, and the failing fields are then
					// marked by checkInputs.
					if (checkInputs(email, password))
					{
						// The soft keyboard is dismissed before the request so it does not cover
						// the loading state or any error labels.
						InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getWindowToken(), 0);

						AuthenticateUserWithUsernameOrEmail authenticateOperation = new AuthenticateUserWithUsernameOrEmail();
						authenticateOperation.usernameOrEmail = email.getText().toString();
						authenticateOperation.password = password.getText().toString();

						authenticateOperation.setObserver(new OperationObserver(true)
						{
							@Override
							protected void onFailure(OperationBase operation)
							{
								// Loading is cleared first, so the form is usable again whichever
								// branch follows.
								setLoading(false);

								try
								{
									AuthenticateUserWithUsernameOrEmail request = (AuthenticateUserWithUsernameOrEmail) operation;
									JSONObject message = request.communication.getResponseBodyAsJSONObject();
									// A 401 in the body shows the credentials error under the
									// email field; any other code only clears loading.
									int responseCode = message.getInt("responseCode");

									if (responseCode == 401)
									{
										showAccountError();
									}
								}
								catch (Exception e)
								{
									// Any exception lands here, such as a missing body, a missing
									// "responseCode" key or a failed cast. The user then sees
									// NoInternetConnection when offline, otherwise
									// GenericErrorOccurred.
									e.printStackTrace();
									
									if (!Internet.isConnected())
									{
										ErrorManager.error(getContext(), ErrorManager.Error.NoInternetConnection);
									}
									else
									{
										ErrorManager.error(getContext(), ErrorManager.Error.GenericErrorOccurred);
									}
								}
							}

							@Override
							protected void onSuccess(OperationBase op)
							{
								setLoading(false);

								// A successful operation can still carry a rejection in its body:
								// for example, responseCode 200 returns to the previous screen,
								// while 401 shows the credentials error.
								AuthenticateUserWithUsernameOrEmail request = (AuthenticateUserWithUsernameOrEmail) op;

								try
								{
									JSONObject response = request.communication.getResponseBodyAsJSONObject();
									int responseCode = response.getInt("responseCode");

									if (responseCode == 200)
									{
										previous();
									}
									else
									{
										showAccountError();
									}
								}
								catch (JSONException e)
								{
									// A body without "responseCode" only prints the stack trace,
									// leaving the screen as it is with loading already cleared.
									e.printStackTrace();
								}
							}
						});

						// Loading stays on until one of the observer callbacks above calls
						// setLoading(false).
						operationHandler.sendOperation(authenticateOperation);
						setLoading(true);
					}
				}
				
				// Runs after every tap, whether or not validation passed, so the form ends up
				// visible and the static flag becomes true.
				inputBoxes.setVisibility(VISIBLE);
				isInputBoxVisible = true;

			}
		});

		addScrollingView(loginButton);

		// end Login Button //

		// start Reset Password //

		TextView resetPasswordTextView = new TextView(getContext());
		// Link appearance comes from the configuration's "link.text-style" entry, the same style
		// used by the sign-up link and the terms footer.
		Utilities.setTextStyle(resetPasswordTextView, GetSocial.getConfiguration().getTextStyle("link.text-style"));
		resetPasswordTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		resetPasswordTextView.setPadding(scale(8), scale(16), scale(8), 0);
		resetPasswordTextView.setIncludeFontPadding(false);
		resetPasswordTextView.setGravity(Gravity.LEFT);
		resetPasswordTextView.setText(Localisation.getStrings().LogInForgotPassword);
		resetPasswordTextView.setContentDescription("Forgot Password");

		resetPasswordTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Pushes the password-reset screen, and returning from it comes back to this one.
				next(new AuthenticateWithEmailForgotPassword(getContext()));
			}
		});

		addScrollingView(resetPasswordTextView);

		// end Reset Password //

		// sign up button

		LinearLayout.LayoutParams signUpButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		signUpButtonLayoutParams.setMargins(0, scale(36), 0, scale(16));
		signUpButtonLayoutParams.gravity = Gravity.CENTER;

		TextView signUpButton = new TextView(getContext());
		Utilities.setTextStyle(signUpButton, GetSocial.getConfiguration().getTextStyle("link.text-style"));
		signUpButton.setLayoutParams(signUpButtonLayoutParams);
		signUpButton.setGravity(Gravity.CENTER);
		signUpButton.setText(Localisation.getStrings().LogInSignUp);

		signUpButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Pushes the registration screen on top of this one.
				next(new AuthenticateWithEmailRegister(getContext()));
			}
		});

		addScrollingView(signUpButton);

		// end sign up button //

		// begin space view
		View spaceView = new View(getContext());
		// A zero-size spacer with weight 1 can take up leftover space in a weighted linear
		// container, pushing the terms footer downward.
		LinearLayout.LayoutParams spaceViewParams = new LinearLayout.LayoutParams(0, 0);
		spaceViewParams.weight = 1;
		spaceView.setLayoutParams(spaceViewParams);
		addScrollingView(spaceView);
		// end space view

		// footer text
		RelativeLayout.LayoutParams termsTextViewLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		termsTextViewLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// the last 19 characters of the terms text are highlighted
		termsSpan = new SpannableStringBuilder(Localisation.getStrings().TermsAndConditions);
		// The localised string must be at least 19 characters long, or the start index goes
		// negative. For example, with a 40-character string both spans cover indices 21 to 40.
		termsSpan.setSpan(new StyleSpan(Typeface.BOLD), Localisation.getStrings().TermsAndConditions.length() - 19, termsSpan.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		termsSpan.setSpan(new ForegroundColorSpan(0xFF333333), Localisation.getStrings().TermsAndConditions.length() - 19, termsSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		TextView termsTextView = new TextView(getContext());
		Utilities.setTextStyle(termsTextView, GetSocial.getConfiguration().getTextStyle("link.text-style"));
		termsTextView.setLayoutParams(termsTextViewLayoutParam);
		termsTextView.setText(termsSpan);
		termsTextView.setContentDescription("Terms & Conditions");
		termsTextView.setBackgroundColor(Color.WHITE);
		termsTextView.setPadding(scale(8), scale(8), scale(8), scale(8));
		termsTextView.setGravity(Gravity.CENTER);
		termsTextView.setIncludeFontPadding(false);

		termsTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Opens the terms page in a floating web view shown by the global controller,
				// titled with the same localised terms text.
				GetSocial.getController().showContentView(
						new FloatingWebView(getContext(), Localisation.getStrings().TermsAndConditions, "http://www.studio-site.example/terms-conditions"));

				JSONObject events = new JSONObject();

				String domain = "http://www.studio-site.example/terms-conditions/";
				try
				{
					events.put("domain", domain);
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
			}
		});

		addScrollingView(termsTextView);

		// Returns to the previous screen whenever the session's user entity changes from none to a
		// value, whichever login path produced it.
		Session.addEntityChangedObserver(new EntityChangedObserver(true)
		{
			@Override
			protected void onEntityChanged(Session.Entity.Type entityType, Session.Entity oldEntity, Session.Entity newEntity)
			{
				if (entityType == Session.Entity.Type.USER && oldEntity == null)
				{
					previous();
				}
			}
		});

	}

	/**
	 * Both fields are always checked, so both errors can show at once. Email is only checked for
	 * emptiness and gets a tick when filled; the password must be non-empty and at least 6
	 * characters, and gets no tick. For example, email "a@b" with password "12345" gives a tick on
	 * the email, SignUpPasswordInvalidErrorMessage on the password, and a result of false.
	 */
	private boolean checkInputs(RoundedEditText emailEditText, RoundedEditText passwordEditText)
	{
		isInputValid = true;

		if (TextUtils.isEmpty(emailEditText.getText()))
		{
			updateEmail(error_icon, Localisation.getStrings().LogInEmailEmptyErrorMessage);
			isInputValid = false;
		} else {
			updateEmail(tick_icon, null);
			}

		if (TextUtils.isEmpty(passwordEditText.getText()))
		{
			updatePassword(error_icon, Localisation.getStrings().LogInPasswordEmptyErrorMessage);
			isInputValid = false;
		} else if(passwordEditText.getText().length() < 6) {
			updatePassword(error_icon, Localisation.getStrings().SignUpPasswordInvalidErrorMessage);
			isInputValid = false;
		}

		return isInputValid;
	}
	
	/**
	 * Returns the shared static flag, which is true once any Authenticate log-in button has been
	 * tapped in this process.
	 */
	public static boolean isInputVisible()
	{
		return isInputBoxVisible;
	}

	/**
	 * Each instance compares the view it was built for against the email and password fields by
	 * reference, and clears that field's status on every completed edit; the other two callbacks
	 * do nothing.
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
			else if (watching == password)
			{
				updatePassword(null, null);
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

	/**
	 * The credentials message appears only under the email field. The password field gets the
	 * error icon but a null message, so its label stays hidden and its text keeps the normal dark
	 * colour.
	 */
	private void showAccountError()
	{
		updateEmail(error_icon, Localisation.getStrings().LogInInvalidCredentialsErrorMessage);
		updatePassword(error_icon, null);
	}

	/**
	 * The left icon is always email_icon and the right icon is the given one. A non-null message
	 * turns the text red (0xFFFA5A59) and shows the label; null restores dark text (0xFF333333)
	 * and hides it, so (null, null) clears all error state.
	 */
	private void updateEmail(Drawable icon, String message)
	{
		email.setCompoundDrawable(email_icon, null, icon, null);
		email.setTextColor(message != null ? 0xFFFA5A59 : 0xFF333333);
		email_error.setText(message);
		email_error.setVisibility(message != null ? VISIBLE : GONE);
	}
	

	/**
	 * Mirrors updateEmail for the password field, its label and its left icon.
	 */
	private void updatePassword(Drawable icon, String message)
	{
		password.setCompoundDrawable(password_icon, null, icon, null);
		password.setTextColor(message != null ? 0xFFFA5A59 : 0xFF333333);
		password_error.setText(message);
		password_error.setVisibility(message != null ? VISIBLE : GONE);
	}
	
}
