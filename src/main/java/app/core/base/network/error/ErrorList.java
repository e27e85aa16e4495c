// Error body of a failed REST call that lists errors: {"errors": [{"message": "...", "field": {"name": "..."}, "detail": {"field": "..."}}]}.
package app.core.base.network.error;

import java.util.List;

public class ErrorList {
    public List<Item> errors;

    public List<Item> getErrors() {
        return errors;
    }

    /**
     * One entry of the errors array. An entry can name its field in two places, field.name or
     * detail.field, each one level down, so a reader may have to check both.
     */
    public static class Item {
        public String message;
        public Field field;
        public Detail detail;

        public String getMessage() {
            return message;
        }

        public Field getField() {
            return field;
        }

        public Detail getDetail() {
            return detail;
        }
    }

    public static class Field {
        public String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Detail keeps the field name under the key "field", while Field keeps it under "name".
     */
    public static class Detail {
        public String field;

        public String getField() {
            return field;
        }
    }
}
