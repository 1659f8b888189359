package com.google.android.recaptcha;

/** Declaration only: a reCAPTCHA action, named only by ValueHolder's unreached token continuation. */
public final class RecaptchaAction {
}
