/*
 * Checks Getson's mapping between org.json values and objects whose fields carry @Key. fromJson
 * reads, toJson writes, and custom converters can be registered per class. The static block
 * registers the Stamp converters when the class loads, so every test sees them. Box extends Base
 * and holds one field of each kind handled, so inherited keyed fields, collections, enums, dates
 * and the custom type are all covered.
 */
package im.getsocial.sdk.json.serializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetsonTest {
    enum Size { SMALL, BIG }

    static class Item {
        @Key("name") String name;
        @Key("tags") List<String> tags;
    }

    static class Base {
        @Key("base") String base = "b";
    }

    static class Box extends Base {
        @Key("label") String label;
        @Key("count") int count;
        @Key("ratio") double ratio;
        @Key("open") boolean open;
        @Key("size") Size size;
        @Key("items") List<Item> items;
        @Key("scores") Map<String, Integer> scores;
        @Key("ids") Set<Long> ids;
        @Key("extra") Object extra;
        @Key("when") Date when;
        @Key("stamp") Stamp stamp;
        String unkeyed = "hidden";
    }

    /** Has its own serializer and deserializer: written as its text, read from it. */
    static class Stamp {
        final String text;

        Stamp(String text) {
            this.text = text;
        }
    }

    static {
        // The two converters are not inverses. Reading "ok" gives text "OK", while writing text
        // "ok" gives "stamp:ok".
        Getson.registerCustomSerializer(Stamp.class, stamp -> "stamp:" + stamp.text);
        Getson.registerCustomDeserializer(Stamp.class, object -> new Stamp(String.valueOf(object).toUpperCase()));
    }

    private static Box read(String json) throws Exception {
        return Getson.fromJson(new JSONObject(json), Box.class);
    }

    @Test
    public void readsNestedObjectsListsMapsSetsEnumsAndInheritedFields() throws Exception {
        // The text "3" is converted to the int 3. Keys without a field, such as "other" and
        // "ratio2", are skipped. The ids [1,1,2] collapse to the set [1, 2] of Long. The untyped
        // "extra" becomes maps and lists, with JSON null read as null.
        Box box = read("{\"base\":\"top\",\"label\":\"crate\",\"count\":\"3\",\"ratio\":0.5,\"open\":true,\"size\":\"BIG\","
                + "\"items\":[{\"name\":\"a\",\"tags\":[\"x\"]},{\"name\":\"b\"}],\"scores\":{\"ann\":2},\"ids\":[1,1,2],"
                + "\"extra\":{\"k\":[1,{\"n\":null}]},\"stamp\":\"ok\",\"unkeyed\":\"shown\",\"other\":1,\"when\":null,\"ratio2\":1}");
        assertEquals("top", box.base);
        assertEquals("crate", box.label);
        assertEquals(3, box.count);
        assertEquals(0.5, box.ratio, 0);
        assertEquals(Size.BIG, box.size);
        assertEquals("x", box.items.get(0).tags.get(0));
        assertNull(box.items.get(1).tags);
        assertEquals(Collections.singletonMap("ann", 2), box.scores);
        assertEquals("[1, 2]", box.ids.toString());
        assertEquals(1L, (long) box.ids.iterator().next());
        assertEquals("{k=[1, {n=null}]}", box.extra.toString());
        assertEquals("OK", box.stamp.text);
        assertEquals("hidden", box.unkeyed);
        // A JSON null for a primitive int leaves it at 0.
        assertEquals(0, read("{\"count\":null}").count);
    }

    @Test
    public void writesKeyedFieldsOnlyAndLeavesNullsOut() throws Exception {
        Box box = new Box();
        box.label = "crate";
        box.size = Size.SMALL;
        box.items = Arrays.asList(new Item(), null);
        box.scores = Collections.singletonMap("ann", 2);
        // Dates are written as whole seconds since the epoch: 1_700_000_000_123 ms is written as
        // 1_700_000_000, dropping the milliseconds.
        box.when = new Date(1_700_000_000_123L);
        box.stamp = new Stamp("ok");
        JSONObject json = (JSONObject) Getson.toJson(box);
        assertEquals("b", json.getString("base"));
        assertEquals("SMALL", json.getString("size"));
        // An Item with no fields set writes as {}, and a null list element stays null.
        assertEquals("[{},null]", json.getJSONArray("items").toString());
        assertEquals("{\"ann\":2}", json.getJSONObject("scores").toString());
        assertEquals(1_700_000_000L, json.getLong("when"));
        assertEquals("stamp:ok", json.getString("stamp"));
        // Null fields such as ids are left out of the written JSON entirely.
        assertFalse(json.has("ids") || json.has("unkeyed"));
        assertEquals("[1,\"two\"]", Getson.toJson(new Object[] {1, "two"}).toString());
        assertNull(Getson.toJson(null));
    }

    @Test
    public void aWrittenDateReadsBack() throws Exception {
        Box box = new Box();
        // A date on a whole second survives writing and reading back. Milliseconds would be lost,
        // as shown above.
        box.when = new Date(1_700_000_000_000L);
        assertEquals(box.when, Getson.fromJson((JSONObject) Getson.toJson(box), Box.class).when);
    }

    @Test
    public void aNullStaysNullBothWays() throws Exception {
        // A null read into the untyped field is written back as a JSON null entry, and so is
        // JSONObject.NULL in a map.
        assertEquals("{\"n\":null}", ((JSONObject) Getson.toJson(read("{\"extra\":{\"n\":null}}"))).getJSONObject("extra").toString());
        assertEquals("{\"a\":null}", Getson.toJson(Collections.singletonMap("a", JSONObject.NULL)).toString());
    }

    @Test
    public void refusesValuesOfTheWrongShape() {
        // The text "many" for an int throws NumberFormatException. An object where a list is
        // expected, an unknown enum name, or a string where an Item is expected each throw
        // IllegalArgumentException.
        assertThrows(NumberFormatException.class, () -> read("{\"count\":\"many\"}"));
        assertThrows(IllegalArgumentException.class, () -> read("{\"items\":{\"name\":\"a\"}}"));
        assertThrows(IllegalArgumentException.class, () -> read("{\"size\":\"HUGE\"}"));
        assertThrows(IllegalArgumentException.class, () -> read("{\"items\":[\"a\"]}"));
    }
}
