/*
 * Keeps an ordered list of lesson stages with no two equal entries, guarded by the list's own
 * lock, and hands out copies so callers can iterate without holding that lock.
 */
package ru.talrilix.school.library.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import base.app.util.common.CommonUtils;

/**
 * Этапы урока.
 */
public class LessonStages implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private List<LessonStage> stages;
	private String name;
		
	
	public LessonStages(String inName)
	{
		stages = new ArrayList<>();
		this.name = inName;
	}
	
	/**
	 * Добавить этап.
	 * 
	 * @param inStage Этап, который надо добавить.
	 */
	public void addStage(final LessonStage inStage)
	{
		synchronized(stages){
			// An equal stage already present is removed first, so re-adding moves it to the end:
			// for stages A, B, adding A again gives B, A.
			if (stages.contains(inStage))
				stages.remove(inStage);
			stages.add(inStage);
		}
	}
	
	/**
	 * Получить список этапов.
	 * 
	 * @return Список этапов.
	 */
	public List<LessonStage> getStages()
	{
		synchronized(stages){
			return new ArrayList<>(stages);
		}
	}

	/**
	 * Получить список этапов урока без копирования
	 */
	public List<LessonStage> getStagesWithNoCopy() {
		// Returns the live list, so changes made through it show up in this object.
		return stages;
	}
	
	public void initBroadcastInfo() {
		// Works on a snapshot, so stages added during the loop are not visited.
		for (LessonStage stage : getStages()) {
			stage.initBroadcastInfo();
		}
	}
	
	public void setStages(List<LessonStage> inStages)
	{
		stages = inStages;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = CommonUtils.newBuilder("LessonStages{stages=");
		sb.append(stages);
		sb.append('}');
		return sb.toString();
	}
}
