package errors;

/** Thrown when a switch over an enum meets a constant that no branch handles. */
public final class UnmatchedBranchException extends RuntimeException {
    public UnmatchedBranchException() {
    }
}
