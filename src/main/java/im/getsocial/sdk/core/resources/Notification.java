/*
 * Parses a notification whose envelope carries the notification data and its relations, the origin
 * and the subject, each turned into an Entity. Local status changes go through setStatus, which
 * notifies observers.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resource.Resource;
import im.getsocial.sdk.core.resources.entities.CoreEntity;
import im.getsocial.sdk.core.resources.entities.Entity;

import org.json.JSONObject;

public class Notification extends Entity {

    private int id;
    /**
     * Boxed Long, so it is null until parse runs.
     */
    private Long created_date;
    private String status;
    private String type;
    private CoreEntity originEntity;
    private Entity subjectEntity;

    public Long getCreated_date() {
        return created_date;
    }

    public int getId() {
        return id;
    }
    public CoreEntity getOrigin() {
        return originEntity;
    }

    public String getStatus() {
        return status;
    }

    public Resource getSubject() {
        return subjectEntity;
    }

    public String getType() {
        return type;
    }

    /**
     * Read only when status is exactly "1"; throws NullPointerException before parse has set
     * status.
     */
    public boolean isRead() {
        return status.contentEquals("1");
    }

    @Override
    protected void parse(JSONObject data) throws Exception {
        // The Entity parent parses the inner "notification" object, and the fields below come from
        // that object's "data". Both "relations.data.origin" and "relations.data.subject" are
        // required.
        super.parse(data.getJSONObject("notification"));
        JSONObject notification = data.getJSONObject("notification").getJSONObject("data");
        id = notification.getInt("id");
        created_date = notification.getLong("created_date");
        status = notification.getString("status");
        type = notification.getString("type");
        // The origin must be a CoreEntity, or the cast throws ClassCastException.
        originEntity = (CoreEntity) Entity.getEntity(data.getJSONObject("relations").getJSONObject("data").getJSONObject("origin"));
        subjectEntity = Entity.getEntity(data.getJSONObject("relations").getJSONObject("data").getJSONObject("subject"));
    }

    /**
     * Notifies observers without changing the stored hash; for example, setStatus("1") makes
     * isRead true until a different payload arrives.
     */
    public void setStatus(String status) {
        this.status = status;
        this.callOnResourceChanged();
    }

    public enum Type {
        COMMENT, LIKE, FOLLOW, ACTIVITY;
    }
}
