/*
 * Converts Period to and from a JSON object with nine keys, using Moshi adapters for Int, nullable
 * String, Boolean and Int, and PeriodSchedule. fromJson reads keys in any order and skips unknown
 * ones. It records each optional key it sees in a bitmask. id is the only required key, and its
 * absence is checked after the object closes. If every optional key appeared, the plain
 * constructor is used; otherwise the cached defaults constructor lets absent keys take Period's
 * declared defaults. toJson writes all nine names in a fixed order.
 */
package ru.talrilix.school.data.model.network.marks

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PeriodJsonAdapter(moshi: Moshi):JsonAdapter<Period>(){
    @Volatile
    private var constructorRef:Constructor<Period>?=null
    private val options= JsonReader.Options.of("id","name","color","vacation",
        "is_vacation","begin_date","end_date","periods_schedule_id",
        "periods_schedule")
    /**
     * A non-null Int adapter used for id only. The String?, Boolean? and Int? adapters below are
     * each shared by every field of that type.
     */
    private val intAdapter:JsonAdapter<Int> =moshi.adapter(Int::class.javaPrimitiveType,emptySet(),"id")
    private val nullableStringAdapter:JsonAdapter<String?> =moshi.adapter(String::class.java,
            emptySet(),"name")
    private val nullableBooleanAdapter:JsonAdapter<Boolean?> =moshi.adapter(Boolean::class.javaObjectType,
        emptySet(),"vacation")
    private val nullableIntAdapter:JsonAdapter<Int?> =moshi.adapter(Int::class.javaObjectType,
        emptySet(),"periodsScheduleId")
    private val nullablePeriodScheduleAdapter:JsonAdapter<PeriodSchedule?> =moshi.adapter(PeriodSchedule::class.java,
        emptySet(),"periodsSchedule")

    override fun toString(): String {
        return "GeneratedJsonAdapter(Period)"
    }

    override fun fromJson(reader: JsonReader): Period {
        reader.beginObject()
        // Bits 1 to 8 track name through periodsSchedule, in the order of options. Bit 0 belongs
        // to id, which has no default, so it is never cleared.
        var mask=-1
        var id:Int?=null
        var name:String?=null
        var color:String?=null
        var vacation:Boolean?=null
        var isVacation:Boolean?=null
        var beginDate:String?=null
        var endDate:String?=null
        var periodsScheduleId:Int?=null
        var periodsSchedule:PeriodSchedule?=null

        while(reader.hasNext()){
            when(reader.selectName(options)){
                -1->{
                    reader.skipName()
                    reader.skipValue()
                }
                0->{
                    // A JSON null for id makes reading fail here. An absent id fails only after
                    // endObject, through missingProperty.
                    val _id=intAdapter.fromJson(reader)?:throw Util.unexpectedNull("id","id",reader)
                    id=_id
                }
                1->{
                    name=nullableStringAdapter.fromJson(reader)
                    mask= mask and 4294967293L.toInt()
                }
                2->{
                    color=nullableStringAdapter.fromJson(reader)
                    mask= mask and 4294967291L.toInt()
                }
                3->{
                    vacation=nullableBooleanAdapter.fromJson(reader)
                    // The bit is cleared even for an explicit null, so "vacation":null yields null
                    // while a missing key yields the default false.
                    mask= mask and 4294967287L.toInt()
                }
                4->{
                    isVacation=nullableBooleanAdapter.fromJson(reader)
                    mask= mask and 4294967279L.toInt()
                }
                5->{
                    beginDate=nullableStringAdapter.fromJson(reader)
                    mask= mask and 4294967263L.toInt()
                }
                6->{
                    endDate=nullableStringAdapter.fromJson(reader)
                    mask= mask and 4294967231L.toInt()
                }
                7->{
                    periodsScheduleId=nullableIntAdapter.fromJson(reader)
                    mask= mask and 4294967167L.toInt()
                }
                8->{
                    periodsSchedule=nullablePeriodScheduleAdapter.fromJson(reader)
                    // The nested schedule may itself list Periods, so nested objects can reach
                    // this adapter again through Moshi's PeriodSchedule adapter.
                    mask= mask and 4294967039L.toInt()
                }
            }
        }
        reader.endObject()
        // 4294966785 as an Int is -511: bits 1 to 8 are cleared and bit 0 stays set, meaning every
        // optional key was present. For example, {"id":3,"name":"Q1"} leaves the mask at -3 and
        // takes the else branch.
        if(mask==4294966785.toInt()){
            return Period(
                id=id?:throw Util.missingProperty("id","id",reader),
                name=name,
                color=color,
                vacation=vacation,
                isVacation=isVacation,
                beginDate=beginDate,
                endDate=endDate,
                periodsScheduleId=periodsScheduleId,
                periodsSchedule=periodsSchedule
            )
        }
        else{
            // The parameter types follow Period's nine properties, then the Int mask and the
            // marker that Kotlin's defaults constructor adds. A mismatch makes
            // getDeclaredConstructor throw NoSuchMethodException.
            val localConstructor=constructorRef?:Period::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,String::class.java,String::class.java,Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,String::class.java,String::class.java,Int::class.javaObjectType,
                PeriodSchedule::class.java,Int::class.javaPrimitiveType,Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also{ constructorRef=it}
            return localConstructor.newInstance(
                id?:throw Util.missingProperty("id","id",reader),
                name,color,vacation,isVacation,beginDate,endDate,periodsScheduleId,periodsSchedule,mask,null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Period?) {
        // A null Period is rejected; to write null, wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer,value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer,value_.name)
        writer.name("color")
        nullableStringAdapter.toJson(writer,value_.color)
        writer.name("vacation")
        nullableBooleanAdapter.toJson(writer,value_.vacation)
        writer.name("is_vacation")
        nullableBooleanAdapter.toJson(writer,value_.isVacation)
        writer.name("begin_date")
        nullableStringAdapter.toJson(writer,value_.beginDate)
        writer.name("end_date")
        nullableStringAdapter.toJson(writer,value_.endDate)
        writer.name("periods_schedule_id")
        nullableIntAdapter.toJson(writer,value_.periodsScheduleId)
        writer.name("periods_schedule")
        nullablePeriodScheduleAdapter.toJson(writer,value_.periodsSchedule)
        writer.endObject()
    }

}
