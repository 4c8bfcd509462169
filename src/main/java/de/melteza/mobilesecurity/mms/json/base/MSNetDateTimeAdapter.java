package de.melteza.mobilesecurity.mms.json.base;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates as the management server's .NET JSON writes them: "/Date(milliseconds)/", read also with
 * a time zone offset, e.g. "/Date(1420070400000+0100)/" (the milliseconds are UTC either way).
 */
public class MSNetDateTimeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    private static final Pattern DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        return new JsonPrimitive("/Date(" + date.getTime() + ")/");
    }

    @Override
    public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        Matcher matcher = DATE.matcher(json.getAsString());
        if (!matcher.matches()) {
            throw new JsonParseException("not a .NET date: " + json.getAsString());
        }
        return new Date(Long.parseLong(matcher.group(1)));
    }
}
