/*
 * Keeps pending push notifications in a static list used as a first-in, first-out queue: SavePush
 * appends, and NextPush takes from the head or returns null when the list is empty.
 */
package br.com.drametec.app.hml.helper;

import br.com.drametec.app.hml.entity.PushEntity;

import java.util.ArrayList;
import java.util.List;

public class PushHelper {

	public static final String PUSH_EXTRA = "push";
	public static List<PushEntity> pushes = new ArrayList<PushEntity>();
	
	public static PushEntity NextPush() {
		
		if(pushes != null && pushes.size() > 0) {
			return pushes.remove(0);
		}
		
		return null;
	}
	
	public static void RemovePush(int notificationID) {
		
		if(pushes != null && pushes.size() > 0) {
			
			for (int i = 0; i < pushes.size(); i++) {
				if(pushes.get(i).notificationId == notificationID) {
					pushes.remove(i);
					// Steps back so the element shifted into slot i is checked too, which removes
					// every matching entry.
					i--;
				}
			}
		}
	}
	
	public static void SavePush(PushEntity push) {
		if(pushes == null)
			pushes = new ArrayList<PushEntity>();
		
		pushes.add(push);
	}
	
	public static void ClearPushs() {
		if(pushes == null)
			pushes = new ArrayList<PushEntity>();
		else
			pushes.clear();
	}
}
