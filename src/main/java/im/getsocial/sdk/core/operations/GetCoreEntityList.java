/*
 * Builds the path from the list type, asks for one page of PAGE_SIZE entries from offset on, and
 * turns each element of the response's data array into a CoreEntity in coreEntities. Set list,
 * guid and offset before execute; the result field is replaced on each response.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.CoreEntity;
import im.getsocial.sdk.core.resources.entities.Entity;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a page of the followers or followings of the entity with this guid, or of the likers of the
 * activity with this guid, from offset on.
 */
public class GetCoreEntityList extends Operation {
    /**
     * Sent as the limit, so the next page starts at offset + 20.
     */
    private static final int PAGE_SIZE = 20;

    public EntityListType list;
    public String guid;
    public int offset;
    public ResourceFactory<CoreEntity> coreEntities;

    public enum EntityListType {
        FOLLOWERS,
        FOLLOWING,
        LIKERS
    }

    @Override
    public void execute() {
        String path = list == EntityListType.LIKERS ? "activities/" + guid + "/likers" : "users/" + guid + "/" + list.name().toLowerCase(Locale.ENGLISH);
        send(new GetSocialCommunication(path + "?offset=" + offset + "&limit=" + PAGE_SIZE), new ResponseHandler() {
            @Override
            public void handle(JSONObject response) throws Exception {
                // A fresh factory is made for each response and filled in the order of the data
                // array; each element comes back from Entity.getEntity and is cast down to
                // CoreEntity.
                coreEntities = new ResourceFactory<>(CoreEntity.class);
                JSONArray entities = response.getJSONArray("data");
                for (int i = 0; i < entities.length(); i++) {
                    coreEntities.add((CoreEntity) Entity.getEntity(entities.getJSONObject(i)));
                }
            }
        });
    }
}
