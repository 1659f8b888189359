package captcha;

/** Declaration only: the reCAPTCHA config-fetch failure that ValueHolder's unreached token continuation tests for. */
public class ConfigException extends Exception {
}
