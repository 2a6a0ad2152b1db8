/*
 * Converts MarkValue to and from a JSON object with the keys five, hundred, original and nmax,
 * using Moshi adapters for nullable Int and String. fromJson records which keys it has seen in a
 * bitmask. If all four keys appeared, it builds the value with the plain constructor; otherwise it
 * uses a cached defaults constructor. toJson writes the four names in a fixed order.
 */
package ru.talrilix.school.data.model.network.marks

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MarkValueJsonAdapter(moshi:Moshi):JsonAdapter<MarkValue>(){
    @Volatile
    private var constructorRef:Constructor<MarkValue>?=null
    /**
     * selectName returns an index into this list, so the order here must match the branches in
     * fromJson.
     */
    private val options=JsonReader.Options.of("five","hundred","original","nmax")
    private val nullableIntAdapter:JsonAdapter<Int?>
    private val nullableStringAdapter:JsonAdapter<String?>
    init {
        val classNameInt:Set<Annotation> = emptySet()
        // One Int? adapter serves five, hundred and nmax alike.
        nullableIntAdapter=moshi.adapter(Int::class.javaObjectType,classNameInt,"five")
        val classNameOriginal:Set<Annotation> = emptySet()
        nullableStringAdapter=moshi.adapter(String::class.java,classNameOriginal,"original")
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MarkValue)"
    }

    override fun fromJson(reader: JsonReader): MarkValue {
        reader.beginObject()
        // Starts with every bit set, and each key found clears its own bit: five is bit 0, hundred
        // bit 1, original bit 2 and nmax bit 3. An explicit JSON null still clears the bit, so
        // null is passed instead of a default.
        var mask=-1
        var five:Int?=null
        var hundred:Int?=null
        var original:String?=null
        var nmax:Int?=null
        while(reader.hasNext()){
            when(reader.selectName(options)){
                -1->{
                    // selectName leaves an unmatched name unread, so the name is skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0->{
                    five=nullableIntAdapter.fromJson(reader)
                    mask=mask and 4294967294L.toInt()
                }
                1->{
                    hundred=nullableIntAdapter.fromJson(reader)
                    mask=mask and 4294967293L.toInt()
                }
                2->{
                    original=nullableStringAdapter.fromJson(reader)
                    mask=mask and 4294967291L.toInt()
                }
                3->{
                    nmax=nullableIntAdapter.fromJson(reader)
                    mask=mask and 4294967287L.toInt()
                }
            }
        }
        reader.endObject()
        // -16 has bits 0 to 3 all cleared, which means every key was present.
        if(mask==4294967280.toInt()){
            return MarkValue(five=five,hundred=hundred,original=original,nmax=nmax)
        }
        // The defaults constructor uses a parameter's declared default wherever its mask bit is
        // still 1. For {"five":5} the mask is -2, so the other three parameters take defaults.
        val localConstructor=constructorRef?: MarkValue::class.java.getDeclaredConstructor(
            Int::class.javaObjectType,Int::class.javaObjectType,
            String::class.java,Int::class.javaObjectType,
            Int::class.javaPrimitiveType,Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { constructorRef=it }
        return localConstructor.newInstance(five,hundred,original,nmax,mask,null)

    }

    override fun toJson(writer: JsonWriter, value_: MarkValue?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("five")
        nullableIntAdapter.toJson(writer,value_.five)
        writer.name("hundred")
        nullableIntAdapter.toJson(writer,value_.hundred)
        writer.name("original")
        nullableStringAdapter.toJson(writer,value_.original)
        writer.name("nmax")
        nullableIntAdapter.toJson(writer,value_.nmax)
        writer.endObject()
    }

}
