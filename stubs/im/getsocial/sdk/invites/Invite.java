// Part of the stand-in for the GetSocial SDK, whose server can't be had; its data is kept in memory (see im/getsocial/sdk/GetSocial.java).
package im.getsocial.sdk.invites;

import im.getsocial.sdk.json.serializer.Key;

/** An invite made for a channel: its texts, with the link that carries its data. */
public final class Invite {
    @Key("subject") public final String subject;
    @Key("text") public final String text;
    @Key("referralUrl") public final String referralUrl;

    public Invite(InviteContent content, String referralUrl) {
        String text = content.text == null ? null : content.text.getLocalisedString();
        this.subject = content.subject == null ? null : content.subject.getLocalisedString();
        this.text = text == null ? referralUrl : text + " " + referralUrl;
        this.referralUrl = referralUrl;
    }
}
