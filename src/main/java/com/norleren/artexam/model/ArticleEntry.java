package com.norleren.artexam.model;

/**
 * A row of the brochure list: kind 1 is a section header carrying label, kind 0 an article.
 */
public class ArticleEntry {
    public int kind;
    public String label;
    public UniversityArticle article;

    public ArticleEntry(int kind, String label, UniversityArticle article) {
        this.kind = kind;
        this.label = label;
        this.article = article;
    }
}
