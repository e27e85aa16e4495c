// Error body of a failed REST call that lists messages per field: {"errors": {"field": ["..."]}}.
package app.core.base.network.error;

import java.util.List;
import java.util.Map;

public class ErrorFields {
    public Map<String, List<String>> errors;

    public Map<String, List<String>> getErrors() {
        return errors;
    }
}
