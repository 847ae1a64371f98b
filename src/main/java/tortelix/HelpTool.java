package tortelix;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.obrarix.ObraRix;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.storage.DatabaseResult;

/**
 * The help tool's categories and topics, read from help_categories and help_topics.
 */
public final class HelpTool
{
    /** A help topic; the important ones are shown when the tool starts. */
    public record Topic(int id, int categoryId, String title, String body, boolean important) {}

    private static final HelpTool instance = new HelpTool();
    private volatile Map<Integer, String> categories = Map.of();
    private volatile Map<Integer, Topic> topics = Map.of();

    public static HelpTool getInstance()
    {
        return instance;
    }

    public void reload()
    {
        Map<Integer, String> newCategories = new LinkedHashMap<>();
        Map<Integer, Topic> newTopics = new LinkedHashMap<>();
        DatabaseResult row = ObraRix.getInstance().getDb().query("SELECT * FROM help_categories ORDER BY id");
        while (row.row())
            newCategories.put(row.getInt("id"), row.getString("name"));
        row = ObraRix.getInstance().getDb().query("SELECT * FROM help_topics ORDER BY id");
        while (row.row())
            newTopics.put(row.getInt("id"), new Topic(row.getInt("id"), row.getInt("category_id"),
                    row.getString("title"), row.getString("body"), row.getBoolean("important")));
        categories = newCategories;
        topics = newTopics;
    }

    /** @return the topic, or null */
    public Topic getTopic(int id)
    {
        return topics.get(id);
    }

    public List<Topic> getTopics(Predicate<Topic> filter)
    {
        return topics.values().stream().filter(filter).toList();
    }

    /** Writes the count, then each category's id and name. */
    public void appendCategories(ServerMessage msg)
    {
        Map<Integer, String> all = categories;
        msg.appendInt(all.size());
        all.forEach((id, name) -> { msg.appendInt(id); msg.appendStr(name); });
    }

    /** Writes the count, then each topic's id and title. */
    public static void appendTopics(ServerMessage msg, List<Topic> topics)
    {
        msg.appendInt(topics.size());
        topics.forEach(topic -> { msg.appendInt(topic.id()); msg.appendStr(topic.title()); });
    }
}
