/*
 * Checks GetSocialJson, the bridge's JSON layer: parse maps JSON onto model classes, and toJson
 * and toSortedJson write them back. Enums are read by integer value, and communities actions also
 * by lowercase or uppercase name. Dates are Unix seconds, with zero meaning none. For badges and
 * attachments only the first field present counts. Bitmaps are written as base64, and localizable
 * text in the language set through callSync. Bad JSON throws, or in callAsync reaches the error
 * callback.
 */
package im.getsocial.sdk.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import im.getsocial.sdk.GetSocialInitProvider;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.AddGroupMembersQuery;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.GroupContent;
import im.getsocial.sdk.communities.MemberStatus;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.Role;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.internal.unity.BitmapFactory;
import im.getsocial.sdk.invites.InviteContent;
import im.getsocial.sdk.notifications.internal.model.NotificationContentData;
import im.getsocial.sdk.promocodes.PromoCodeContent;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The bridge's own serializers and deserializers, its sorted JSON and its parse. */
@RunWith(RobolectricTestRunner.class)
public class GetSocialJsonRulesTest {

    @Test
    public void enumsGoByValueAndActionsAlsoByName() {
        GroupContent group = GetSocialJson.parse("{\"permissions\":{\"post\":1,\"COMMENT\":0}}", GroupContent.class);
        assertEquals(Role.ADMIN, group.permissions.get(CommunitiesAction.POST));
        assertEquals(Role.OWNER, group.permissions.get(CommunitiesAction.COMMENT));
        // role is read by value, but a status given by name is dropped and left null, because only
        // actions accept names.
        AddGroupMembersQuery members = GetSocialJson.parse("{\"role\":2,\"status\":\"MEMBER\"}", AddGroupMembersQuery.class);
        assertEquals(Role.MEMBER, members.role);
        assertNull(members.status);
        assertEquals(MemberStatus.APPROVAL_PENDING, GetSocialJson.parse("{\"status\":0}", AddGroupMembersQuery.class).status);
        PostActivityTarget target = GetSocialJson.parse("{\"type\":3,\"id\":\"club\"}", PostActivityTarget.class);
        // toSortedJson writes the keys alphabetically and the enum back as its integer value.
        assertEquals("{\"id\":\"club\",\"type\":3}", GetSocialJson.toSortedJson(target));
    }

    @Test
    public void datesAreSecondsBadgesAndMediaTakeTheFirstKeyThatCounts() throws Exception {
        // startDate is read as seconds and multiplied by 1000 into milliseconds; an endDate of 0
        // is read as no date.
        PromoCodeContent code = GetSocialJson.parse("{\"startDate\":1700000000,\"endDate\":0}", PromoCodeContent.class);
        assertEquals(1_700_000_000_000L, code.startDate.getTime());
        assertNull(code.endDate);
        // An increase of 0 counts as absent, so value is kept and increase is left out.
        assertEquals("{\"value\":3}", GetSocialJson.toJson(
                GetSocialJson.parse("{\"badge\":{\"increase\":0,\"value\":3}}", NotificationContentData.class).badge));
        // A nonzero increase is kept; the inner badge key is not read, so nothing else is written.
        assertEquals("{\"increase\":2}", GetSocialJson.toJson(
                GetSocialJson.parse("{\"badge\":{\"increase\":2,\"badge\":3}}", NotificationContentData.class).badge));

        // Per attachment an image field beats a video field: the first keeps imageUrl over
        // videoUrl, the second keeps image over videoUrl, and one holding only a null video is
        // written as null.
        ActivityContent content = GetSocialJson.parse("{\"attachments\":[{\"imageUrl\":\"u\",\"videoUrl\":\"v\"},"
                + "{\"videoUrl\":\"v\",\"image\":\"AQID\"},{\"video\":null}]}", ActivityContent.class);
        assertEquals("{\"attachments\":[{\"imageUrl\":\"u\"},{\"image\":\"AQID\"},null]}", GetSocialJson.toJson(content));

        // A 3 by 2 bitmap is written as base64 and decoded with the bridge's BitmapFactory, and
        // only its size is compared.
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        String base64 = new JSONObject(GetSocialJson.toJson(Collections.singletonMap("b", bitmap))).getString("b");
        Bitmap decoded = BitmapFactory.decodeBase64(base64);
        assertEquals(3, decoded.getWidth());
        assertEquals(2, decoded.getHeight());
    }

    @Test
    public void localizableTextIsWrittenInTheLanguageSet() {
        // Robolectric creates the SDK's init provider before the language is set through callSync.
        Robolectric.setupContentProvider(GetSocialInitProvider.class);
        InviteContent invite = GetSocialJson.parse("{\"text\":{\"localizations\":{\"en\":\"Hi\",\"de\":\"Hallo\"}}}",
                InviteContent.class);
        GetSocialJson.callSync("GetSocial.setLanguage", "de");
        // The localization map collapses to the single string for the language set, "de" here.
        assertEquals("{\"text\":\"Hallo\"}", GetSocialJson.toSortedJson(invite));
    }

    @Test
    public void sortedJsonOrdersKeysAtEveryLevel() {
        // LinkedHashMaps keep insertion order, so keys start out unsorted and any sorting must
        // come from toSortedJson.
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("d", "x:");
        inner.put("c", Arrays.asList(Collections.singletonMap("f", 1), null, "s", Collections.emptyList()));
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("b", 1);
        value.put("a", inner);
        value.put("B", true);
        value.put("e", Collections.emptyMap());
        // Keys are sorted by string order, so "B" comes before the lowercase keys. Maps inside
        // lists are sorted too, nulls and empty collections are kept, and the colon inside "x:"
        // stays part of the value.
        assertEquals("{\"B\":true,\"a\":{\"c\":[{\"f\":1},null,\"s\",[]],\"d\":\"x:\"},\"b\":1,\"e\":{}}",
                GetSocialJson.toSortedJson(value));
    }

    @Test
    public void parseRefusesJsonThatIsNoObject() {
        // Both the literal "null" and a null string give null instead of throwing.
        assertNull(GetSocialJson.parse("null", UserId.class));
        assertNull(GetSocialJson.parse(null, UserId.class));
        assertThrows(JSONException.class, () -> GetSocialJson.parse("{\"id\":", UserId.class));
        // A JSON array is refused even though it is valid JSON.
        assertThrows(JSONException.class, () -> GetSocialJson.parse("[\"a\"]", UserId.class));
        assertThrows(JSONException.class, () -> GetSocialJson.callSync("Analytics.trackCustomEvent", "{oops"));
        String[] out = new String[2];
        // callAsync passes the parse error to the error callback, as a JSON object whose message
        // is the parser's text. Since out is checked right after the call, this happens before
        // callAsync returns, and the success callback is never called.
        GetSocialJson.callAsync("Communities.getUserById", "{oops", r -> out[0] = r, e -> out[1] = e);
        assertNull(out[0]);
        assertTrue(out[1], out[1].startsWith("{\"message\":\"Expected ':' after oops"));
    }
}
