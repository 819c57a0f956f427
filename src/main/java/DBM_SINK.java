/**
 * A message sink: whatever registers on the bus under a name gets the messages sent to that name.
 */
public interface DBM_SINK
{
	Object processMessage (DBM dbm);
}
