package signin;

/** Declaration only: the sign-in request that ChronoStore's type-4 constructor takes. Nothing calls it. */
public abstract class SignInRequest {
}
