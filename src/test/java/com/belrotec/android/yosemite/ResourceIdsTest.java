package com.belrotec.android.yosemite;

import static org.junit.Assert.assertEquals;

import com.belrotec.magicears.R;

import java.lang.reflect.Field;

import org.junit.Test;

public class ResourceIdsTest {

    /** The fixed mipmap ids of R$mipmap.java are the ones aapt gives (res/values/public.xml pins them). */
    @Test
    public void mipmapIdsMatchTheFixedTable() throws Exception {
        Field[] fixed = R$mipmap.class.getFields();
        for (Field f : fixed) {
            assertEquals(f.getName(), f.getInt(null), R.mipmap.class.getField(f.getName()).getInt(null));
        }
        assertEquals(fixed.length, R.mipmap.class.getFields().length);
    }
}
