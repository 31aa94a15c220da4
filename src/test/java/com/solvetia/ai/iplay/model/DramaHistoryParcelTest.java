/*
 * Writes a fully set DramaHistory to a Parcel, reads it back through CREATOR, and checks every
 * field and that reading consumes exactly what was written.
 */
package com.solvetia.ai.iplay.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DramaHistoryParcelTest {

    @Test
    public void everyFieldSurvivesAParcel() {
        DramaHistory h = new DramaHistory();
        h.setId(3);
        h.setDramaid(41);
        h.setDramaname("Name");
        h.setImage("p.png");
        h.setVideotype(2);
        h.setScore(7.5f);
        h.setSeek(95);
        h.setCateid(12);
        h.setCate("Drama");
        h.setDate("2024-05-01 10:00");
        h.setSeason(4);
        h.setNum(9);
        Parcel p = Parcel.obtain();
        h.writeToParcel(p, 0);
        // A marker after the object: if createFromParcel reads more or fewer values than
        // writeToParcel wrote, the readInt below returns something other than -1.
        p.writeInt(-1);
        // Parcel reads from the current position, so it is moved back to the start before reading.
        p.setDataPosition(0);
        DramaHistory r = DramaHistory.CREATOR.createFromParcel(p);
        assertEquals(-1, p.readInt());
        p.recycle();
        assertEquals(3, r.getId());
        assertEquals(41, r.getDramaid());
        assertEquals("Name", r.getDramaname());
        assertEquals(h.getImage(), r.getImage());
        assertEquals(2, r.getVideotype());
        // A delta of zero demands the float comes back unchanged.
        assertEquals(7.5f, r.getScore(), 0f);
        assertEquals(95, r.getSeek());
        assertEquals(12, r.getCateid());
        assertEquals("Drama", r.getCate());
        assertEquals("2024-05-01 10:00", r.getDate());
        assertEquals(4, r.getSeason());
        assertEquals(9, r.getNum());
    }
}
