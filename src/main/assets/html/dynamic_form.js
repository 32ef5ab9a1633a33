/*
 * Builds a request form from the field list that the app hands to a page, and reads the filled
 * values back. Shared by the three request pages of this folder.
 *
 * A field is {Name, FieldType: "Text" | "Numeric" | "List" | "Date", IsMandatory, ListOptions},
 * the shape the app's other server-defined fields have. The fields may come as an array, as an
 * object holding them under RelatedFields, or as the JSON text of either. Known values come as
 * [{Name, Value}] or as an object of name to value; names match without regard to case.
 * Filled values go back as the JSON text of [{Name, Value}].
 */
var formFields = [];

/** Parses JSON text; any other value is returned as it is, and bad text gives null. */
function parseJson(value) {
    if (typeof value === "string") {
        try {
            return JSON.parse(value);
        } catch (e) {
            return null;
        }
    }
    return value;
}

function readFields(fields) {
    fields = parseJson(fields);
    if (fields && !Array.isArray(fields)) {
        fields = parseJson(fields.RelatedFields);
    }
    return Array.isArray(fields) ? fields : [];
}

/** Gives a map of lower-cased field name to value. */
function readValues(values) {
    var map = {};
    values = parseJson(values);
    if (Array.isArray(values)) {
        values.forEach(function (pair) {
            if (pair && pair.Name != null) {
                map[String(pair.Name).toLowerCase()] = pair.Value;
            }
        });
    } else if (values && typeof values === "object") {
        Object.keys(values).forEach(function (key) {
            map[key.toLowerCase()] = values[key];
        });
    }
    return map;
}

/** Shows the title and one labelled input per field, filled with the known values. */
function buildForm(title, fields, values) {
    var known = readValues(values);
    var container = document.getElementById("fields");

    formFields = readFields(fields);
    document.getElementById("title").textContent = title || "";
    container.textContent = "";

    formFields.forEach(function (field, index) {
        var label = document.createElement("label");
        var input;

        label.textContent = String(field.Name).replace(/_/g, " ") + (field.IsMandatory ? "*" : "");

        if (field.FieldType === "List") {
            input = document.createElement("select");
            input.appendChild(new Option("", ""));
            (field.ListOptions || []).forEach(function (option) {
                input.appendChild(new Option(option, option));
            });
        } else {
            input = document.createElement("input");
            input.type = field.FieldType === "Numeric" ? "number" : "text";
            if (field.FieldType === "Date") {
                // The app's date picker answers through setDate with this id.
                input.readOnly = true;
                input.placeholder = "yyyy-mm-dd";
                input.onclick = function () {
                    Android.showDatePickerDialog(input.id, input.value);
                };
            }
        }

        input.id = "field" + index;
        var value = known[String(field.Name).toLowerCase()];
        if (value != null) {
            input.value = value;
        }

        label.appendChild(input);
        container.appendChild(label);
    });
}

/** Called by the app with the date picked for the input of the given id. */
function setDate(id, date) {
    var input = document.getElementById(id);
    if (input) {
        input.value = date;
    }
}

/**
 * Returns the JSON text of the filled values, or null when a mandatory field is empty: that field
 * is then named in the error line and focused.
 */
function collectValues() {
    var error = document.getElementById("error");
    var data = [];

    for (var i = 0; i < formFields.length; i++) {
        var input = document.getElementById("field" + i);
        var value = input.value.trim();
        if (formFields[i].IsMandatory && value === "") {
            error.textContent = "Please fill in " + String(formFields[i].Name).replace(/_/g, " ") + ".";
            input.focus();
            return null;
        }
        data.push({Name: formFields[i].Name, Value: value});
    }

    error.textContent = "";
    return JSON.stringify(data);
}
