// Error body of a failed REST call: {"message": "..."}. Plain fields, so Moshi reads it without a Kotlin adapter.
package app.core.base.network.error;

public class ErrorBody {
    public String message;

    public String getMessage() {
        return message;
    }
}
