/*
 * Serializable pair of a TComment and a TNTriple, set together by the constructor and replaceable
 * one at a time through the setters.
 */
package com.belnevia.msc.entity;

import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.type.TNTriple;

import java.io.Serializable;

public class TripleEntity implements Serializable {
	
	/**
	 * The fixed serialVersionUID keeps earlier serialized instances readable while the field
	 * layout stays compatible; both field types must also be serializable, or writing fails at
	 * runtime.
	 */
	private static final long serialVersionUID = 4308675408114388207L;
	
	private TComment comment;
	private TNTriple triple;
	
	public TripleEntity(TComment comment, TNTriple triple) {
		super();
		this.comment = comment;
		this.triple = triple;
	}
	
	public TComment getComment() {
		return comment;
	}

	public void setComment(TComment comment) {
		this.comment = comment;
	}

	public TNTriple getTriple() {
		return triple;
	}

	public void setTriple(TNTriple triple) {
		this.triple = triple;
	}

}
