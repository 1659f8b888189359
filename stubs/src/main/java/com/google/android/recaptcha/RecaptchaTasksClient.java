package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;

/** Declaration only: the reCAPTCHA client, named only by ValueHolder's unreached token continuation. */
public interface RecaptchaTasksClient {
    Task executeTask(RecaptchaAction action);
}
