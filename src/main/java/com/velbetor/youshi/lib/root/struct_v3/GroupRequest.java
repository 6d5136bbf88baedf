/*
 * Request for one group by id; the reply refills groupId and the embedded GroupInfo.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class GroupRequest extends ByteStruct {
    public int groupId;
    public GroupInfo groupInfo = new GroupInfo();

    public GroupRequest(int groupId) {
        this.groupId = groupId;
    }


    @Override
    public int getLength() {
        // 4 is the groupId int. The fresh GroupInfo still adds its 30 fixed bytes plus whatever
        // its strings encode to.
        return 4 + groupInfo.getLength();
    }

    @Override
    public void write(ByteBuffer buf) {
        buf.putInt(groupId);
        groupInfo.write(buf);
    }

    @Override
    public void read(ByteBuffer buf) {
        groupId = buf.getInt();
        groupInfo.read(buf);
    }

}
