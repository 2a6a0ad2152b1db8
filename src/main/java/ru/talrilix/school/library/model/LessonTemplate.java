/*
 * Describes a lesson template by id and name, with its stages, the textbooks it draws components
 * from, a map of used materials and a subject id. As a ComponentList it offers the union of its
 * textbooks' components, either as a sorted list or as an iterator, and treats missing textbooks
 * as having no components. Stages are created lazily and named after the template's name at the
 * moment they are created.
 */
package ru.talrilix.school.library.model;

import lesson.content.ComponentList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.talrilix.school.library.model.lesson_new_format.used_materials.UsedMaterial;

/**
 * Шаблон урока. 
 */
@Deprecated
public class LessonTemplate extends EntityIdName implements ComponentList
{
	private transient LessonStages lessonStages;
	private transient List<TextBook> textBooks;
	private Map<String, UsedMaterial> usedMaterials;
	private int subjectId = 0;

	public LessonTemplate() {}
	
	public void addStage(final LessonStage inStage)
	{
		// Stages built here keep the name as it is now, and a later name change does not reach
		// them.
		if (lessonStages == null) lessonStages = new LessonStages(getName());
		lessonStages.addStage(inStage);
	}
	
	public boolean contains(final TextbookComponent inComponent)
	{
		if (textBooks == null) return false;
		for (TextBook book : textBooks)
		{
			if (book.contains(inComponent)) return true;
		}
		return false;
	}
	
    @Override
    public List<TextbookComponent> getComponents()
	{
		if (textBooks == null) return null;
        // The set merges components shared by several textbooks, so one listed by two books
        // appears once; sortByMustBeLoaded then fixes the order.
        Set<TextbookComponent> set = new HashSet<>();
        for (TextBook book : textBooks) set.addAll(book.getComponents());
        List<TextbookComponent> components = new ArrayList<>(set);
        TextbookComponent.sortByMustBeLoaded(components);
        return components;
	}

	@Override
	public int getId() {
		return id;
	}

	public LessonStages getLessonStages()
	{
		return lessonStages;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	public int getSubjectId()
	{
		return subjectId;
	}

	public List<TextBook> getTextBooks()
	{
		return textBooks;
	}
	
	public Map<String, UsedMaterial> getUsedMaterialsMap()
	{
		return usedMaterials;
	}
	
	public Set<UsedMaterial> getUsedMaterialsSet()
	{
		// Expects a map to have been set beforehand; equal materials stored under different keys
		// collapse into one element.
		return new HashSet<>(usedMaterials.values());
	}
	
	@Override
	public Iterator<TextbookComponent> iterator()
	{
        List<TextbookComponent> components = this.getComponents();
        if (components == null) {
        	// With no textbooks the iterator is empty rather than null, so a for-each over the
        	// template still works.
        	return new Iterator<TextbookComponent>() {
				@Override
				public boolean hasNext() {
					return false;
				}
				@Override
				public TextbookComponent next() {
					return null;
				}
				@Override
				public void remove() {
					// Nothing.
				}
        	};
        } else {
        	return components.iterator();
        }
	}

    /**
     * Конструктор с указанием требуемых параметров.
     *
     * @param inId    Идентификатор шаблона урока.
     */
    public LessonTemplate(final int inId) {
        // The name starts null, so stages created lazily by addStage get a null name unless a name
        // is set first.
        super(inId, null);
    }

    @Override
    public void setId(int id) {
        this.id = id;
	}
	
	public void setLessonStages(LessonStages lessonStages)
	{
		this.lessonStages = lessonStages;
	}
	
	public void setSubjectId(int subjectId)
	{
		this.subjectId = subjectId;
	}
	
	public void setTextBooks(List<TextBook> textBooks)
	{
		this.textBooks = textBooks;
	}
	
	public void setUsedMaterials(Map<String, UsedMaterial> usedMaterials)
	{
		this.usedMaterials = usedMaterials;
	}
	
	public void setupLessonStages() {
		if (lessonStages == null) {
			lessonStages = new LessonStages(getName());
		}
	}

}
