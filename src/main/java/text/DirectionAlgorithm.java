/*
 * Interface that checks the text direction of a character sequence from a start offset.
 */
package text;

/** Declaration only: the text-direction check that ChronoStore's type-2 role holds. Nothing builds that role. */
public interface DirectionAlgorithm {

    int check(CharSequence text, int start);
}
