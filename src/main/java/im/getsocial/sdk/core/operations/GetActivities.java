package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.Activity;

import org.json.JSONObject;

/**
 * Reads a page of the activity feed of a group (the game's feed when none), newest first, with only
 * the activities that carry one of the comma-separated tags when tags are given.
 */
public class GetActivities extends Operation {
    public String group;
    public String tags;
    public int offset;
    public ResourceFactory<Activity> activities;

    @Override
    public void execute() {
        String query = "activities?offset=" + offset + (group == null ? "" : "&group=" + Utilities.urlEncode(group)) + (tags == null ? "" : "&tags=" + Utilities.urlEncode(tags));
        send(new GetSocialCommunication(query), new ResponseHandler() {
            @Override
            public void handle(JSONObject response) throws ParsingException {
                activities = new ResourceFactory<>(Activity.class, response);
            }
        });
    }
}
